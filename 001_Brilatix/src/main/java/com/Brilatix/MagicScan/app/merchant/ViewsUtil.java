package com.Brilatix.MagicScan.app.merchant;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ViewsUtil {

	/**
	 * The metrics of the activity's display: size in pixels and density.
	 */
	public static DisplayMetrics getScreenDM(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
