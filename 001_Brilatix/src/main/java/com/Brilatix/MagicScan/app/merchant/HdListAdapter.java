/*
 * Adapts a list of HDEntity items for a ListView, each row showing a title, an optional days-left
 * part and a picture. Data comes either as HDEntity objects or as a list of string maps. The maps
 * are converted by serializing them to JSON and parsing them back as HDEntity. Rows are recycled
 * through a Holder stored as the view tag, and each picture is requested from the image loader at
 * the list's measured width.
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
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.FixedWidthImageView;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HdListAdapter extends BaseAdapter{
	ArrayList<HDEntity> hdList;
	Context context = null;
	int itemWidth = -1;
	ListView parentView;
	
	
 public HdListAdapter(Context context,List<Map<String, String>> hd,ListView parentViews)
 {
	
	 // The JSON round trip maps each map's keys onto HDEntity properties of the same name.
	 this.hdList = new ArrayList<HDEntity>(JSON.parseArray(JSON.toJSONString(hd), HDEntity.class));
	 this.context =context;
	 this.parentView = parentViews;
 }
	
 public HdListAdapter(Context context,ArrayList<HDEntity> hdList,ListView lv_company)
 {
	 // The given list is kept rather than copied, so later changes to it show after
	 // notifyDataSetChanged.
	 this.hdList =hdList;
	 this.context =context;
	 this.parentView = lv_company;
 }

	@Override
	public int getCount() {
			
		return hdList.size();
	}

	@Override
	public Object getItem(int position) {
		return hdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		Holder holder;
		// convert is null only when there is no view to reuse. A new row is then inflated, and its
		// child views are cached in a Holder so later binds skip findViewById.
		if(convert ==null){
			holder = new Holder();
			convert = LayoutInflater.from(context).inflate(R.layout.hd_item, null);
			holder.iv_hd_item =(FixedWidthImageView) convert.findViewById(R.id.iv_hd_item);
			holder.tv_hd_imte_title = (TextView) convert.findViewById(R.id.txt_hditem_title);
			holder.leftDay = (TextView) convert.findViewById(R.id.txt_hditem_left);
			holder.hdPart = (RelativeLayout) convert.findViewById(R.id.hd_leftday_part);
			convert.setTag(holder);
		}
		else{
			holder = (Holder) convert.getTag();
		}
		holder.tv_hd_imte_title.setText(hdList.get(position).getTitle());
		String dayLeft = Util.getLeftDay(hdList.get(position).getBeginTime(), hdList.get(position).getEndTime());
		// An empty string from Util.getLeftDay hides the days-left part. Because rows are reused,
		// the other branch must set it back to VISIBLE.
		if (dayLeft.length() == 0) {
			holder.hdPart.setVisibility(View.GONE);	
		}
		else{
			holder.hdPart.setVisibility(View.VISIBLE);
			holder.leftDay.setText(dayLeft);
		}
		
		String url   = MainConstants.HOST_img + hdList.get(position).getPic();
				
		// getMeasuredWidth returns 0 until the ListView has been measured.
		holder.iv_hd_item.setReqWidth(parentView.getMeasuredWidth());
		// The URL tag records which image a recycled view currently expects.
		holder.iv_hd_item.setTag(url);
		ImageLoader.getInstance().displayImage(url,
				holder.iv_hd_item);
	
		return convert;
	}
	
	
	static class Holder {
		FixedWidthImageView iv_hd_item;
		TextView tv_hd_imte_title;
		TextView leftDay;
		RelativeLayout hdPart;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		}
	}
}
