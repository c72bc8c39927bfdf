/*
 * Adapts a list of YPentity items to list rows that each show the item's picture across the full
 * measured width of the owning ListView. Rows are reused through a view holder, and each bind
 * starts an asynchronous image load that resizes the row's image to the bitmap's aspect ratio.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.FixedWidthImageView;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class YPListAdapter extends BaseAdapter {
	List<YPentity> yp=null;
	Context context=null;
	/**
	 * Supplies the row width, which is read at bind time from the list's most recent measurement.
	 */
	View parentView;

	public YPListAdapter(Context context, List<YPentity> yp,ListView parentView) {
		super();
		this.context = context;
		this.yp = yp;
		this.parentView=parentView;
	}

	@Override
	public int getCount() {
		return yp.size();
	}

	@Override
	public Object getItem(int position) {
		return yp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates only when the list has no recycled row; a recycled row brings its Holder in its
		// tag, which saves the findViewById lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yp_item, null);
			holder = new Holder();
			holder.iv_yp_item=(FixedWidthImageView) convertView.findViewById(R.id.iv_yp_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.iv_yp_item.setReqWidth(parentView.getMeasuredWidth());
		ImageLoader.getInstance().displayImage(MainConstants.HOST_img+yp.get(position).getPicture(), holder.iv_yp_item,new SimpleImageLoadingListener() {
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        	int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
	        	// Keeps the aspect ratio at list width, e.g. a 600x400 picture in a 900-pixel-wide
	        	// list gets a height of 400/600*900 = 600.
	        	holder.iv_yp_item.setLayoutParams(new RelativeLayout.LayoutParams(parentView.getMeasuredWidth(), (int) ((height / (float) width) * parentView.getMeasuredWidth())));
				holder.iv_yp_item.setImageBitmap(loadedImage);
	        };
	    });		
		return convertView;
	}

	static class Holder {
		FixedWidthImageView iv_yp_item;
	}
}
