/*
 * Lists the device's JPEG and PNG images grouped by the name of their parent folder, and shows one
 * grid cell per folder with its first image, name and count. onCreate fills picsMap from a
 * MediaStore query and then turns it into list; the adapter and the click listener both read these
 * two fields. Tapping a cell passes that folder's paths to ChoosePicSubImageActivity. When that
 * screen returns RESULT_OK with data, this screen hands the same Intent back to its own caller and
 * closes.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.ChoosePicSubImageActivity;
import com.Brilatix.MagicScan.entity.LocalImageEntity;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChoosePicSelectorActivity extends DIYBaseActivity {
	
	/**
	 * One entry per folder, built from picsMap. It stays null when no images were found, and the
	 * adapter counts that as zero cells.
	 */
	private List<LocalImageEntity> list;
	/**
	 * Keyed by the parent folder name alone, so images in two directories with the same name but
	 * different parents end up in one list.
	 */
	private HashMap<String, List<String>> picsMap=new HashMap<String, List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepic_selector, R.string.choose_picture, null);
		
	
		// Must run before getSubPics, which reads the map this call fills.
		getPhonePics();
		
		list=getSubPics(picsMap);
		
		GridView gridView=(GridView) findViewById(R.id.choosepic_selector_gridView);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell position indexes list, and that entry's folder name looks the paths
				// back up in picsMap.
				List<String> childList=picsMap.get(list.get(position).getFolderName());
				
				Intent intent=new Intent(ChoosePicSelectorActivity.this,ChoosePicSubImageActivity.class);
				// The cast holds because getPhonePics creates every list in the map as an
				// ArrayList.
				intent.putStringArrayListExtra("data", (ArrayList<String>)childList);
				intent.putExtra("folderName", list.get(position).getFolderName());
				startActivityForResult(intent, 0);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used to start the folder screen. A canceled or empty result
		// leaves this screen open.
		if (requestCode==0 && resultCode==RESULT_OK && data!=null) {
			setResult(RESULT_OK,data);
			finish();
		}
	}

	private void getPhonePics() {

		if (FileUtil.hasSDCard()) {
			ContentResolver resolver=getContentResolver();
			// The sort order names DATE_MODIFIED with no direction, so it is ascending: each
			// folder's list starts with its least recently modified image.
			Cursor cursor=resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null, 
					MediaStore.Images.Media.MIME_TYPE+"=? or "+MediaStore.Images.Media.MIME_TYPE+"=?",
					new String[]{"image/jpeg","image/png"}, 
					MediaStore.Images.Media.DATE_MODIFIED);
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.
						getColumnIndex(MediaStore.Images.Media.DATA));// 路径
								// For "/sdcard/DCIM/a.jpg" the key is "DCIM".
								String folderName = new File(path).getParentFile().getName();// 获取文件夹名字
								if (!picsMap.containsKey(folderName)) {// 如果不包含这个文件夹
									List<String> chileList = new ArrayList<String>();
									chileList.add(path);
									picsMap.put(folderName, chileList);
								} else {// 如果包含这个文件夹
									picsMap.get(folderName).add(path);
								}
			}
			cursor.close();
		}else {
			showShortToast(R.string.noSDcard);
		}
	}
	
	/**
	 * Entries come out in HashMap iteration order, so the grid order is not the query order. An
	 * empty map gives null rather than an empty list.
	 */
	private List<LocalImageEntity> getSubPics(HashMap<String, List<String>> picsMap){
		List<LocalImageEntity> list=null;
		if (picsMap.size()!=0) {
			list=new ArrayList<LocalImageEntity>();
			Iterator<Map.Entry<String, List<String>>> it=picsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<String>> entry=it.next();
				LocalImageEntity info=new LocalImageEntity();
				info.setFolderName(entry.getKey());
				// Every list is created holding one path, so get(0) always exists; by the query
				// order it is the oldest modified image in the folder.
				info.setTopImgPath(entry.getValue().get(0));
				info.setImgCount(entry.getValue().size());
				list.add(info);
			}
		}
		return list;
	}
	
	private class ImageAdapter extends BaseAdapter{

		private int screenWidth;
		
		public ImageAdapter(){
			screenWidth=DisplayUtil.getScreenWidth(ChoosePicSelectorActivity.this);
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LocalImageEntity info=list.get(position);
			
			ViewHolder holder;
			if (convertView==null) {
				convertView=LayoutInflater.from(ChoosePicSelectorActivity.this).inflate(R.layout.choosepic_selector_item, null);
				
				holder=new ViewHolder();
				
				holder.count=(TextView) convertView.findViewById(R.id.choosepic_selector_item_count);
				holder.title=(TextView) convertView.findViewById(R.id.choosepic_selector_item_title);
				holder.imgView=(ImageView) convertView.findViewById(R.id.choosepic_selector_item_imgView);
				
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// Sizes the image for two square columns. On a 1080px screen where 9dp converts to
				// 27px, the width is (1080 - 27) / 2 = 526 after integer division.
				params.width=(screenWidth-DisplayUtil.dpToPx(ChoosePicSelectorActivity.this, 9.0F))/2;
				params.height=params.width;
				holder.imgView.setLayoutParams(params);
				
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
				// A recycled view still shows the previous folder's image, so it is reset to the
				// placeholder before ImageLoader loads the new one.
				holder.imgView.setImageResource(R.drawable.pic_thumb_bg);
			}
			
			holder.title.setText(info.getFolderName());
			holder.count.setText(Integer.toString(info.getImgCount())+getString(R.string.zhang));
			ImageLoader.getInstance().displayImage("file://"+info.getTopImgPath(), holder.imgView);
			
			return convertView;
		}
		
		class ViewHolder{
			TextView title;
			TextView count;
			ImageView imgView;
		}
		
	}

}
