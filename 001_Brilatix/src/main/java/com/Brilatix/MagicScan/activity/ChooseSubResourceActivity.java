/*
 * Shows a grid of the file paths passed in the "clist" extra, under a title taken from the last
 * segment of "folderName". Paths ending in .mp4 display a video thumbnail, and other paths are
 * loaded as images through ImageLoader. Tapping an item saves its path as the local video or image
 * setting, chosen by the same suffix test. It then closes this screen and opens
 * MakeLocalResouceActivity.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ChooseSubResourceActivity extends BaseActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_sub_resource);
		String folder = getIntent().getStringExtra("folderName");
		setHeadTitle(new File(folder).getName());
		ArrayList<String> cList = getIntent().getStringArrayListExtra("clist");
		bindData(cList);
	}
	
	private void bindData(ArrayList<String> cList){
		GridView subGrid = (GridView) findViewById(R.id.grid_subresouce);
		subGrid.setAdapter(new SubResourceAdapter(cList));
		subGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list is read again from the intent; it is the same extra the adapter was
				// built from, so positions line up.
				ArrayList<String> cList = getIntent().getStringArrayListExtra("clist"); 
				String localPath = cList.get(position);
				// Only the .mp4 suffix counts as video; any other path is stored as an image path.
				if(localPath.endsWith(".mp4"))
					SettingsSPUtil.setLocalMakeVideoPath(ChooseSubResourceActivity.this,localPath );
				else SettingsSPUtil.setLocalMakeImagePath(ChooseSubResourceActivity.this, localPath);
				// finish() before startActivity removes this screen from the back stack, so
				// returning from the make screen skips it.
				finish();
				startActivity(new Intent(ChooseSubResourceActivity.this,MakeLocalResouceActivity.class) );
			}
		});
	}
	
	class SubResourceAdapter  extends BaseAdapter{
		
		ArrayList<String> pList;
		
	
		  public SubResourceAdapter(ArrayList<String> cList) {
			pList = cList;
		}
			@Override
			public int getCount() {
				return pList.size();
			}

			@Override
			public Object getItem(int position) {
				return pList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					// Rows are inflated only when no recycled view is offered; a reused view gets
					// all three fields set again below.
					convertView = getLayoutInflater().inflate(R.layout.item_local_resouce, null);
				}
				ImageView imgView = (ImageView) convertView.findViewById(R.id.img_item_localresource_image);
				ImageView view = (ImageView) convertView.findViewById(R.id.img_item_localresource_cover);
				TextView txtView = (TextView) convertView.findViewById(R.id.txt_item_localresource_name);
				String localPath = pList.get(position);
				if(localPath.endsWith(".mp4")){
					//加载视频第一帧
					imgView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Video.Thumbnails.MINI_KIND));
				}else{
					//加载图片
					ImageLoader.getInstance().displayImage("file://"+localPath, imgView);
				}
				txtView.setText(new File(localPath).getName());
				return convertView;
			}
		}

}
