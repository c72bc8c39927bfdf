/*
 * Robolectric tests that start FrameworkShareActivity through its intent action, click its menu
 * items by tag, and check the outcome through log lines, started intents and the pixels on screen.
 * The ShareSDK stub logs each share under the tag "ShareSDK" and posts onComplete to the main
 * looper, so shared() drains that looper before it reads both that log and the activity's own
 * "WeiPhoto" log. Logs build up across the activities a test opens until ShadowLog.clear() is
 * called. The screen() helper saves PNGs under target/screens, which needs the NATIVE graphics
 * mode so that drawing produces real pixels.
 */
package com.brilatix.weiphoto_framework.shareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatix.weiphoto_framework.R;
import com.brilatix.weiphoto_framework.util.MainConstants;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The share menu, its platforms (ShareSDK stand-in), the QR code and the system chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkShareActivityTest {

	/**
	 * The link that is put into the intent and expected back in the share parameters and in the
	 * decoded QR code.
	 */
	static final String URL = "http://xt.photostudio.example/u/8801";

	/** Started by its action, as an app starts it. */
	private FrameworkShareActivity open(boolean singlePic) {
		Intent intent = new Intent(MainConstants.ACTION_WEIXIN).setPackage(MainConstants.FRAMEWORK_PKGNAME);
		// resolveActivity gives null when nothing matches, so a missing manifest entry fails here
		// with a NullPointerException before the assert runs.
		ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
		assertEquals(FrameworkShareActivity.class.getName(), found.name);
		intent.setClassName(found.packageName, found.name)
				.putExtra("text", "我们的婚礼请柬").putExtra("imagepath", "/sdcard/jiayi/tmp.jpg")
				.putExtra("title", "婚礼邀请").putExtra("shareurl", URL).putExtra("isShareBySinglePic", singlePic);
		// setup() runs create, start and resume, so the menu views exist and can be found and
		// clicked.
		return Robolectric.buildActivity(FrameworkShareActivity.class, intent).setup().get();
	}

	private static List<String> tags(Activity activity, int line) {
		List<String> tags = new ArrayList<String>();
		LinearLayout row = (LinearLayout) activity.findViewById(line);
		// A child without a tag adds null, which shows as "null" in the list's toString and so
		// fails the string comparisons.
		for (int i = 0; i < row.getChildCount(); i++) tags.add((String) row.getChildAt(i).getTag());
		return tags;
	}

	private static View item(Activity activity, String tag) {
		// Searches the whole window rather than one row and returns the first view whose tag
		// equals this one.
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	/** What the platform was given, as the ShareSDK stand-in logs it, and the app's own completion log. */
	private static String shared(String platform) {
		// Runs the stub's posted onComplete; without this step the completion log is not there yet
		// and the assert below fails.
		shadowOf(Looper.getMainLooper()).idle();
		String sent = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
			// The trailing space keeps "Wechat share " from matching "WechatMoments share ". When
			// several shares match, the last one logged is returned.
			if (item.msg.startsWith(platform + " share ")) sent = item.msg;
		}
		boolean completed = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WeiPhoto")) {
			completed |= item.msg.startsWith("onComplete   Platform is " + platform);
		}
		assertTrue(completed);
		return sent;
	}

	private static void screen(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void menuShowsItsPlatformsAndSharesToWechat() throws Exception {
		FrameworkShareActivity activity = open(false);
		screen(activity, "share_menu");
		// The order of the tags is the order in which the activity adds items to each row.
		assertEquals("[SinaWeibo, TencentWeibo, Wechat, WechatMoments]", tags(activity, R.id.menu_line1).toString());
		assertEquals("[ShortMessage, Email, QRCode, More]", tags(activity, R.id.menu_line2).toString());
		assertEquals("微信好友", ((TextView) item(activity, "Wechat").findViewById(R.id.txt_shareitem)).getText());

		item(activity, "Wechat").performClick();
		String sent = shared("Wechat");
		// The sent text is the HashMap's toString, so fields appear as key=value, for example
		// shareType=1.
		assertTrue(sent, sent.contains("shareType=1") && sent.contains("url=" + URL) && sent.contains("title=婚礼邀请"));
	}

	@Test
	public void momentsSendTheImageAsLinkOrFileAndOtherPlatformsAuthorizeFirst() {
		// With isShareBySinglePic true the image goes out as imageUrl and imagePath stays null;
		// with it false, the second run below expects the reverse.
		item(open(true), "WechatMoments").performClick();
		String sent = shared("WechatMoments");
		assertTrue(sent, sent.contains("shareType=2") && sent.contains("imageUrl=/sdcard/jiayi/tmp.jpg")
				&& sent.contains("imagePath=null"));

		// Clears the first run's completion log, so the completion that shared() finds for the
		// second run must come from that run.
		ShadowLog.clear();
		item(open(false), "WechatMoments").performClick();
		sent = shared("WechatMoments");
		assertTrue(sent, sent.contains("imagePath=/sdcard/jiayi/tmp.jpg") && sent.contains("imageUrl=null"));

		item(open(false), "SinaWeibo").performClick();
		sent = shared("SinaWeibo");
		assertTrue(sent, sent.contains("text=我们的婚礼请柬"));
		boolean authorized = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WeiPhoto")) {
			// An exact match on the line the activity logs after authorization has made the
			// platform valid.
			authorized |= item.msg.equals("Plat SinaWeibo  is right");
		}
		assertTrue(authorized);
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void taiwanAndHongKongGetTheirPlatforms() {
		// The zh-rTW qualifier selects the Taiwan and Hong Kong set, where Facebook and Line take
		// the places of the two Weibo items.
		FrameworkShareActivity activity = open(false);
		assertEquals("[Facebook, Wechat, WechatMoments, Line]", tags(activity, R.id.menu_line1).toString());
		assertEquals("[ShortMessage, Email, QRCode, More]", tags(activity, R.id.menu_line2).toString());
	}

	@Test
	public void qrCodeShowsTheSharedLink() throws Exception {
		FrameworkShareActivity activity = open(false);
		item(activity, "QRCode").performClick();
		// getNextStartedActivity removes the intent it returns, so a second call would return a
		// later intent or null.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(QrCodeActivity.class.getName(), next.getComponent().getClassName());

		QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, next).setup().get();
		screen(qr, "share_qrcode");
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// ZXing reads the bitmap that is actually shown, so this checks that the displayed code
		// encodes exactly URL.
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		assertEquals(URL, new QRCodeReader().decode(binary).getText());

		qr.findViewById(R.id.bt_back_qrcode).performClick();
		assertTrue(qr.isFinishing());
	}

	@Test
	public void moreOpensTheSystemChooserAndCloseFinishes() {
		FrameworkShareActivity activity = open(false);
		item(activity, "More").performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the plain send intent in EXTRA_INTENT, and the shared text is read
		// from there.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我们的婚礼请柬", send.getStringExtra(Intent.EXTRA_TEXT));

		// the cancel button (android:onClick="closeClick")
		LinearLayout line2 = (LinearLayout) activity.findViewById(R.id.menu_line2);
		LinearLayout panel = (LinearLayout) line2.getParent();
		// Assumes the cancel button is the last child of the panel that holds the menu rows.
		panel.getChildAt(panel.getChildCount() - 1).performClick();
		assertTrue(activity.isFinishing());
	}
}
