/*
 * Scans the media store for JPEG and PNG images and buckets their paths by folder. It then builds
 * one summary entity per folder and shows them as square grid cells. getPhonePics must fill
 * picsMap before getSubPics turns it into list. Tapping a cell sends that folder's path list to
 * the sub-image picker. If that picker returns RESULT_OK with data, the result is passed straight
 * up to this screen's caller and this screen finishes.
 */
package com.Brilatix.MagicScan.activity;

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
import com.Brilatix.MagicScan.entity.LocalImageEntity;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Folder picker that groups the device's JPEG and PNG images by parent folder name and hands the chosen
 * folder's paths to ChoosePicSubImageActivity.
 */
public class ChooseLocalImageAcvtivity extends BaseActivity {
	/**
	 * Keyed by the folder's bare name, not its full path, so same-named folders in different
	 * locations merge into one entry.
	 */
	private HashMap<String, List<String>> picsMap = new HashMap<String, List<String>>();
	/**
	 * One entity per picsMap key, in HashMap iteration order; null rather than empty when no
	 * images were found.
	 */
	private List<LocalImageEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepic_selector);
		setHeadTitle("替换图片");
		getPhonePics();
		list = getSubPics(picsMap);
		GridView gridView = (GridView) findViewById(R.id.choosepic_selector_gridView);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The entity's folder name leads back to its path list. The cast holds because
				// getPhonePics creates every list as an ArrayList.
				List<String> ckList =  picsMap.get(list.get(position).getFolderName());
				Intent intent = new Intent(ChooseLocalImageAcvtivity.this,
						ChoosePicSubImageActivity.class);
				intent.putStringArrayListExtra("data", (ArrayList<String>) ckList);
				intent.putExtra("folderName", list.get(position).getFolderName());
				// Request code 0 is the only code onActivityResult acts on.
				startActivityForResult(intent, 0);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a null result leaves this screen open.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void getPhonePics() {
		// Rows are ordered by DATE_MODIFIED ascending, so each folder's list starts with its
		// oldest image, which getSubPics then uses as the cover.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			File file = new File(path);
			// For /sdcard/DCIM/Camera/a.jpg the key becomes "Camera".
			String parentName = file.getParentFile().getName();
			if (!picsMap.containsKey(parentName)) {
				List<String> chileList = new ArrayList<>();
				chileList.add(path);
				picsMap.put(parentName, chileList);
			} else {
				picsMap.get(parentName).add(path);
			}
		}
		cursor.close();
	}

	private List<LocalImageEntity> getSubPics(HashMap<String, List<String>> picsMap) {
		List<LocalImageEntity> list;

		// No images yields null instead of an empty list; getCount handles that by reporting 0.
		if (picsMap.size() == 0) {
			list = null;
		} else {
			list = new ArrayList<LocalImageEntity>();
			Iterator<Map.Entry<String, List<String>>> it = picsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<String>> entry = it.next();
				LocalImageEntity pis = new LocalImageEntity();
				pis.setFolderName(entry.getKey());
				// Index 0 always exists because getPhonePics only creates a list when adding its
				// first path.
				pis.setTopImgPath(entry.getValue().get(0));
				pis.setImgCount(entry.getValue().size());
				list.add(pis);
			}
		}
		return list;
	}

	private class ImageAdapter extends BaseAdapter {
		/**
		 * Captured once when the adapter is created, which happens in onCreate.
		 */
		private int screenWidth = DisplayUtil.getScreenWidth(ChooseLocalImageAcvtivity.this);

		@Override
		public int getCount() {
			// list is null when no local images were found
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
			ViewHolder holder;
			LocalImageEntity entity = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ChooseLocalImageAcvtivity.this).inflate(
						R.layout.choosepic_selector_item, null);
				holder = new ViewHolder();
				holder.count = (TextView) convertView
						.findViewById(R.id.choosepic_selector_item_count);
				holder.title = (TextView) convertView
						.findViewById(R.id.choosepic_selector_item_title);
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.choosepic_selector_item_imgView);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				// Two columns with 9dp left over. For example, a 1080px screen where 9dp is 27px
				// gives (1080 − 27) / 2 = 526px; the height equals the width, so cells are square.
				params.width = (screenWidth - DisplayUtil
						.dpToPx(ChooseLocalImageAcvtivity.this, 9.0F)) / 2;
				params.height = params.width;
				holder.imgView.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled cell is reset to the placeholder first, so the previous folder's
				// image does not linger while the new one loads.
				holder.imgView.setImageResource(R.drawable.pic_thumb_bg);
			}
			holder.title.setText(entity.getFolderName());
			holder.count.setText(Integer.toString(entity.getImgCount()));
			ImageLoader.getInstance().displayImage("file://" + entity.getTopImgPath(), holder.imgView);
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView count;
			ImageView imgView;
		}
	}
}
