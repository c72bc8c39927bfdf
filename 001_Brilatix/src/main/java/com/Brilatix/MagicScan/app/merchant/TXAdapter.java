/*
 * Adapts a list of XTentity price sets to rows of R.layout.tx_item, reusing each row's child views
 * through a Holder stored in the row's tag. getView fills in the name and the formatted price. It
 * then builds the cover URL as MainConstants.HOST_img plus the entity's picture path, sets the
 * image view's required width to the ListView's measured width, and leaves fetching and caching to
 * the shared ImageLoader.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.FixedWidthImageView;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists the price sets: cover at list width, name and price. The cover view's tag is its URL,
 * which CompanyActivity passes on to TXInfoActivity.
 */
public class TXAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
	 */
	List<XTentity> txList;
	Context context = null;
	ListView parentView;

	public TXAdapter(Context context, List<XTentity> txList, ListView parentView) {
		this.context = context;
		this.txList = txList;
		this.parentView = parentView;
	}

	@Override
	public int getCount() {
		return txList.size();
	}

	@Override
	public Object getItem(int position) {
		return txList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position in txList.
		return position;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		Holder holder;
		if (convert == null) {
			holder = new Holder();
			// Inflating with a null parent drops the layout_* attributes of the row's root view.
			convert = LayoutInflater.from(context).inflate(R.layout.tx_item, null);
			holder.iv_tx_item = (FixedWidthImageView) convert.findViewById(R.id.iv_tx_item);
			holder.tv_name = (TextView) convert.findViewById(R.id.txt_txitem_name);
			holder.tv_price = (TextView) convert.findViewById(R.id.txt_txitem_price);
			convert.setTag(holder);
		} else {
			holder = (Holder) convert.getTag();
		}
		holder.tv_name.setText(txList.get(position).getPriceSetName());
		// The tx_price string resource is a format string that takes the price text as its
		// argument.
		holder.tv_price.setText(context.getString(R.string.tx_price, txList.get(position).getPrice()));

		String url = MainConstants.HOST_img + txList.get(position).getPicture();
		// This is the list's width as last measured, so the cover scales to the list's full width.
		holder.iv_tx_item.setReqWidth(parentView.getMeasuredWidth());
		// The tag carries the full URL, so a click handler can read it from the view without
		// reaching back into txList.
		holder.iv_tx_item.setTag(url);
		ImageLoader.getInstance().displayImage(url, holder.iv_tx_item);
		return convert;
	}

	static class Holder {
		FixedWidthImageView iv_tx_item;
		TextView tv_name;
		TextView tv_price;
	}
}
