/*
 * Builds one share-menu cell. The static pairs table maps each share tag to a label string
 * resource at index 0 and an icon drawable at index 1. The constructor inflates shareitem, fills
 * its image and text from that entry, adds the inflated view to fill the cell, and stores the tag
 * for the click listener. A tag missing from pairs makes pairs.get return null, so the constructor
 * throws NullPointerException.
 */
package com.brilatix.weiphoto_framework.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatix.weiphoto_framework.R;

import java.util.HashMap;

public class ShareItem extends LinearLayout{

	static HashMap<String, Integer[]> pairs =new HashMap<String, Integer[]>();
	static {
		pairs.put("Facebook", new Integer[]{R.string.facebook,R.drawable.logo_facebook});
		pairs.put("Line", new Integer[]{R.string.line,R.drawable.logo_line});
		pairs.put("Wechat", new Integer[]{R.string.wechat,R.drawable.logo_wechat});
		pairs.put("WechatMoments", new Integer[]{R.string.wechatmoments,R.drawable.logo_wechatmoments});
		pairs.put("Email", new Integer[]{R.string.email,R.drawable.logo_email});
		pairs.put("QRCode", new Integer[]{R.string.qrcode,R.drawable.qrcode});
		pairs.put("ShortMessage", new Integer[]{R.string.shortmessage,R.drawable.logo_shortmessage});
		pairs.put("More", new Integer[]{R.string.more,R.drawable.more});
		pairs.put("SinaWeibo",new Integer[]{R.string.sinaweibo,R.drawable.logo_sinaweibo});
		pairs.put("TencentWeibo",new Integer[]{R.string.tencentweibo,R.drawable.logo_tencentweibo});
	}
	public ShareItem(Context context, String shareTag) {
		super(context);
		MyLog.e(shareTag);
		View rootView = LayoutInflater.from(context).inflate(R.layout.shareitem, null, true);
		ImageView imgView = (ImageView) rootView.findViewById(R.id.img_shareitem);
		imgView.setImageResource(pairs.get(shareTag)[1]);
		TextView txtView = (TextView) rootView.findViewById(R.id.txt_shareitem);
		txtView.setText(pairs.get(shareTag)[0]);
		// The inflated view is added explicitly because inflate was given no parent.
		addView(rootView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		setTag(shareTag);
	}

}
