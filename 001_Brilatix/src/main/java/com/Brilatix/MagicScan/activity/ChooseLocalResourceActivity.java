/*
 * Lists local JPEG/PNG images or MP4 videos, chosen by the "type" intent extra, grouped by parent
 * folder name. Each grid cell shows a folder, its item count and a preview of its first item.
 * Tapping a cell opens ChooseSubResourceActivity with the folder's full path and all its item
 * paths. The scan and the adapter are rebuilt in onResume, so every return to this screen rescans
 * the device. Grid positions map to folders because the adapter and the click handler both copy
 * picsMap's key set after the same scan.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.ThumbnailUtils;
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
import com.Brilatix.MagicScan.entity.DialogContentEntity;
import com.Brilatix.MagicScan.entity.LocalEntity;
import com.Brilatix.MagicScan.entity.LocalImageEntity;
import com.Brilatix.MagicScan.entity.LocalVideoEntity;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.UUID;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseLocalResourceActivity extends BaseActivity {
	/**
	 * Keyed by bare folder name, so same-named folders elsewhere merge. The map is cleared and
	 * refilled on each onResume.
	 */
	private HashMap<String, List<LocalEntity>> picsMap = new HashMap<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_local_resource);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extra must be present, because loadLocalResouce calls equalsIgnoreCase on it. A
		// value other than image or video leaves the map empty and the grid blank.
		final String type = getIntent().getStringExtra("type");
		loadLocalResouce(type);
		GridView gridView = (GridView) findViewById(R.id.grid_localresource);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// A fresh key list is built here in the same iteration order as the adapter's
				// forders; picsMap is unchanged since that adapter was built, so the position
				// selects the same folder.
				ArrayList<String> pList = new ArrayList<String>(), cList = new ArrayList<String>();
				pList.addAll(picsMap.keySet());
				List<LocalEntity> chilList = picsMap.get(pList.get(position));
				for (LocalEntity entity : chilList) {
					cList.add(entity.getPath());
				}
				// Sends the full directory, e.g. /sdcard/DCIM/Camera, unlike the bare name used as
				// the map key. Index 0 exists because every list starts with one entity.
				String parentName = new File(chilList.get(0).getPath()).getParent();
				Intent intent = new Intent(ChooseLocalResourceActivity.this, ChooseSubResourceActivity.class);
				intent.putExtra("folderName", parentName);
				intent.putStringArrayListExtra("clist", cList);
				startActivityForResult(intent, 0);

			}
		});

	}

	/**
	 * The right header icon posts the device id to GetGTDataBseByMachineNumber, and both of its
	 * callbacks are empty. The back button closes the screen; any other id does nothing.
	 */
	public void headClick(View view) {
		int rId = view.getId();
		if (rId == R.id.img_head_right) {
			new DialogContentEntity();

			RequestParams params = new RequestParams();
			params.addBodyParameter("machineNumber",
					UUID.getUUIDNoNULL(ChooseLocalResourceActivity.this));
			new HttpUtils().send(HttpRequest.HttpMethod.POST,
					"http://magicscan.example/Mobile_App/ms.ashx?t=GetGTDataBseByMachineNumber",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {

						}

						@Override
						public void onFailure(HttpException error,
											  String msg) {
						}
					});
		} else if (rId == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * Rebuilds picsMap from one media store query chosen by type. Images are JPEG or PNG, sorted
	 * by DATE_MODIFIED ascending; videos are MP4 only, in the provider's default order.
	 */
	private void loadLocalResouce(String type) {
		picsMap.clear();
		Cursor cursor = null;
		if (type.equalsIgnoreCase("image")) {
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
		} else if (type.equalsIgnoreCase("video")) {

			cursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Video.Media.MIME_TYPE + "=? ",
					new String[]{"video/mp4"}, null);
		}

		// Cursor stays null for an unrecognised type, so the map is left empty.
		if (cursor != null) {

			while (cursor.moveToNext()) {
				String path = "";
				LocalEntity entity = null;
				if (type.equalsIgnoreCase("image")) {
					path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					entity = new LocalImageEntity();
					((LocalImageEntity) entity).setTopImgPath(path);
				} else if (type.equalsIgnoreCase("video")) {
					path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA));
					entity = new LocalVideoEntity();
					((LocalVideoEntity) entity).setTopImgPath(path);
				}
				File file = new File(path);
				// For /sdcard/Movies/a.mp4 the key is "Movies".
				String parentName = file.getParentFile().getName();
				if (!picsMap.containsKey(parentName)) {
					List<LocalEntity> chileList = new ArrayList<>();
					chileList.add(entity);
					picsMap.put(parentName, chileList);
				} else {
					picsMap.get(parentName).add(entity);
				}
			}
			cursor.close();
		}


	}

	private class ImageAdapter extends BaseAdapter {
		/**
		 * Read once per adapter, and a new adapter is built on every onResume.
		 */
		private int screenWidth = DisplayUtil.getScreenWidth(ChooseLocalResourceActivity.this);
		ArrayList<String> forders = new ArrayList<String>();

		/**
		 * Snapshot of the folder names taken right after loadLocalResouce, giving the position
		 * order for this adapter.
		 */
		public ImageAdapter() {
			forders.addAll(picsMap.keySet());
		}

		@Override
		public int getCount() {
			return forders.size();
		}

		@Override
		public Object getItem(int position) {
			return forders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ChooseLocalResourceActivity.this).inflate(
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
				// Two square columns: screen width minus 9dp, halved, e.g. (1080 − 27) / 2 = 526px
				// when 9dp is 27px.
				params.width = (screenWidth - DisplayUtil
						.dpToPx(ChooseLocalResourceActivity.this, 9.0F)) / 2;
				params.height = params.width;
				holder.imgView.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Resets a recycled cell to the placeholder before its new preview is set.
				holder.imgView.setImageResource(R.drawable.pic_thumb_bg);
			}
			String folder = forders.get(position);

			holder.title.setText(folder);
			holder.count.setText("" + picsMap.get(folder).size());
			LocalEntity localEntity = picsMap.get(folder).get(0);
			// The match is case-sensitive, so a path ending in .MP4 goes to the ImageLoader
			// branch. Matching paths get a mini thumbnail built from the video file inside
			// getView.
			if (localEntity.getPath().endsWith(".mp4")) {
				holder.imgView.setImageBitmap(ThumbnailUtils
						.createVideoThumbnail(localEntity.getPath(),
								MediaStore.Video.Thumbnails.MINI_KIND));
			} else {
				ImageLoader
						.getInstance()
						.displayImage("file://" + localEntity.getPath(),
								holder.imgView);
			}
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView count;
			ImageView imgView;
		}
	}
}
