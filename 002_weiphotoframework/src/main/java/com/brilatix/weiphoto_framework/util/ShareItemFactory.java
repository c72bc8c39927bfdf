/*
 * Builds a ShareItem for a tag, sets its tag again, and attaches the click listener that routes
 * taps.
 */
package com.brilatix.weiphoto_framework.util;

import android.content.Context;
import android.view.View;

public class ShareItemFactory {

	public static ShareItem genShareItem(Context cxt,String type,View.OnClickListener listener){
		ShareItem item = new ShareItem(cxt,type);
		item.setTag(type);
		item.setOnClickListener(listener);
		return item;
	}
	
}
