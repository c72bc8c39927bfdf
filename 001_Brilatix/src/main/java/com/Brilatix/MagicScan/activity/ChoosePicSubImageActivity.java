/*
 * Shows a grid of image paths passed in the launching intent and hands the tapped one back to the
 * caller. onCreate reads the path list once, and the adapter and the click listener both index
 * into that same list, so a grid position maps straight to a path.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pictures of one folder (extras "data", the paths, and "folderName") as a grid; a tap
 * returns RESULT_OK with the chosen path as "picpath".
 */
public class ChoosePicSubImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepic_subimage);
		setHeadTitle(getIntent().getStringExtra("folderName"));
		// Final so the anonymous listener can read it; the listener's position indexes this list
		// because the adapter's getCount and getItem use the same list.
		final ArrayList<String> pList = getIntent().getStringArrayListExtra("data");
		GridView subGrid = (GridView) findViewById(R.id.grid_subimage);
		subGrid.setAdapter(new SubImageAdapter(pList));
		subGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("picpath", pList.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	class SubImageAdapter extends BaseAdapter {
		ArrayList<String> pList;
		int size;

		/**
		 * The cell side is the screen width minus 12dp, split three ways. For example, 1080px at
		 * density 3 gives (1080-36)/3 = 348px. It is computed once per adapter.
		 */
		public SubImageAdapter(ArrayList<String> pList) {
			this.pList = pList;
			// three square cells a row
			size = (DisplayUtil.getScreenWidth(ChoosePicSubImageActivity.this)
					- DisplayUtil.dpToPx(ChoosePicSubImageActivity.this, 12)) / 3;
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
			// Reuses a recycled cell when one is given; only new cells get the size and crop
			// settings, which a recycled one already carries.
			ImageView imgView = (ImageView) convertView;
			if (imgView == null) {
				imgView = new ImageView(ChoosePicSubImageActivity.this);
				imgView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			imgView.setImageResource(R.drawable.pic_thumb_bg);
			ImageLoader.getInstance().displayImage("file://" + pList.get(position), imgView);
			return imgView;
		}
	}
}
