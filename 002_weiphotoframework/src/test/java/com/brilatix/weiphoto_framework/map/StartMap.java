/*
 * Runs the two entry points as another app would start them and records each screen rather than
 * asserting on it. start and share each open out, and show calls texts to write into it, so out
 * must be open before show runs. show sets the activity up, idles the main looper and writes its
 * name, finishing state and latest toast. It then walks the view tree for the visible texts and
 * draws the decor view into a PNG. start follows the screens from the plan list through the first
 * plan's detail to the map, as far as each screen leads.
 */
package com.brilatix.weiphoto_framework.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatix.weiphoto_framework.R;
import com.brilatix.weiphoto_framework.shareActivity.FrameworkShareActivity;
import com.brilatix.weiphoto_framework.util.MainConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * The start of 002 (README): starts map.MainActivity as 001 does (action weiphoto_map, set to this package, the
 * first matching activity, the extras address and jiudian), with the address of -Daddress (default below); then
 * follows the first plan to its detail and its map. Prints each screen's texts to target/screens/start.txt and
 * saves target/screens/start_*.png. "Here" and the places are the settings of stubmap.Places (-Dbaidu.here=...).
 * Also the share menu's start (share).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartMap {

	/**
	 * Each test opens this writer and closes it in its finally block, and show and texts write to
	 * it in between.
	 */
	PrintWriter out;

	@Test
	public void start() throws Exception {
		// The directory is created first, because PrintWriter cannot create a file in a directory
		// that does not exist.
		new File("target/screens").mkdirs();
		out = new PrintWriter(new File("target/screens/start.txt"), "UTF-8");
		try {
			Intent intent = new Intent("weiphoto_map");
			intent.setPackage("com.brilatix.weiphoto_framework");
			// A plain activity is set up only to get a package manager for resolving the action.
			Activity any = Robolectric.setupActivity(Activity.class);
			List<ResolveInfo> found = any.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
			ResolveInfo ri = found.get(0);
			intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
			// The -Daddress system property overrides the default address.
			intent.putExtra("address", System.getProperty("address", "北京市朝阳区亮马桥路50号"));
			intent.putExtra("jiudian", "");
			out.println("weiphoto_map -> " + ri.activityInfo.name + ", address " + intent.getStringExtra("address"));

			MainActivity main = show(Robolectric.buildActivity(MainActivity.class, intent), "start_1_plans");
			// A non-null intent here means MainActivity started another screen by itself, for
			// example the map when no plan was found.
			Intent next = shadowOf(main).getNextStartedActivity();
			ListView list = (ListView) main.findViewById(R.id.list);
			// The list must have more than one row, that is at least one plan besides the fare
			// footer, before the first plan is followed.
			if (next == null && list.getAdapter() != null && list.getAdapter().getCount() > 1) {
				list.performItemClick(list.getChildAt(0), 0, 0);
				PlanDetail detail = show(Robolectric.buildActivity(PlanDetail.class, shadowOf(main).getNextStartedActivity()), "start_2_detail");
				detail.findViewById(R.id.btn_tomap).performClick();
				next = shadowOf(detail).getNextStartedActivity();
			}
			// The map is shown whichever screen started it, MainActivity directly or the plan
			// detail.
			if (next != null) {
				show(Robolectric.buildActivity(MapViewActivity.class, next), "start_3_map");
			}
		} finally {
			out.close();
		}
	}

	/**
	 * The share menu as an app starts it: action weiphoto_weixin set to this package, with the extras it reads (text,
	 * title, shareurl, imagepath: -Dtext=... and so on, defaults below). Prints to target/screens/share.txt and saves
	 * target/screens/share_menu.png.
	 */
	@Test
	public void share() throws Exception {
		new File("target/screens").mkdirs();
		out = new PrintWriter(new File("target/screens/share.txt"), "UTF-8");
		try {
			// The action is resolved within this package, and the class of the match is set
			// explicitly on the intent.
			Intent intent = new Intent(MainConstants.ACTION_WEIXIN).setPackage(MainConstants.FRAMEWORK_PKGNAME);
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
			intent.putExtra("text", System.getProperty("text", "我们的婚礼请柬"));
			intent.putExtra("title", System.getProperty("title", "婚礼邀请"));
			intent.putExtra("shareurl", System.getProperty("shareurl", "http://xt.photostudio.example/u/8801"));
			intent.putExtra("imagepath", System.getProperty("imagepath", MainConstants.TMP_PIC));
			out.println(MainConstants.ACTION_WEIXIN + " -> " + ri.activityInfo.name + ", shareurl " + intent.getStringExtra("shareurl"));
			show(Robolectric.buildActivity(FrameworkShareActivity.class, intent), "share_menu");
		} finally {
			out.close();
		}
	}

	<T extends Activity> T show(ActivityController<T> controller, String name) throws Exception {
		// setup runs create, start, resume and visible, so the screen is laid out before it is
		// drawn.
		T activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		// The toast is reset after it is printed, so that the next screen does not report the same
		// toast again.
		if (ShadowToast.getLatestToast() != null) {
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		View decor = activity.getWindow().getDecorView();
		texts(decor);
		// The bitmap takes the decor view's laid-out size, which comes from the configured
		// w360dp-h640dp-hdpi screen.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream("target/screens/" + name + ".png");
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		out.println("screen: target/screens/" + name + ".png");
		return activity;
	}

	void texts(View view) {
		// Only TextViews that are shown and not empty are printed, and since Button extends
		// TextView, button labels are printed too.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.println("  " + ((TextView) view).getText());
		}
		// The recursion goes depth first in child order, so the texts come out in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
