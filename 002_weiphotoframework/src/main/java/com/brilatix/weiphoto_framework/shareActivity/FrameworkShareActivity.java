/*
 * Shows a full-screen menu of share targets and sends the chosen one on. onCreate sets up
 * ShareSDK, inflates the menu layout, and fills its two rows with one ShareItem per tag from
 * MainConstants.SHARELIST. It uses CHT when LocaleUtil reports a Taiwan or Hong Kong locale and
 * CHS otherwise. It then copies the text, image path, title and URL extras into fields. Every item
 * shares one click listener that routes on the item's tag: the QR code tag opens QrCodeActivity,
 * the More tag opens the system chooser, and any other tag is passed to ShareSDK as a platform
 * name.
 */
package com.brilatix.weiphoto_framework.shareActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brilatix.weiphoto_framework.R;
import com.brilatix.weiphoto_framework.util.LocaleUtil;
import com.brilatix.weiphoto_framework.util.MainConstants;
import com.brilatix.weiphoto_framework.util.MyLog;
import com.brilatix.weiphoto_framework.util.ShareItemFactory;

import java.util.HashMap;

public class FrameworkShareActivity extends Activity {

	String type = "";
	/**
	 * text, imgPath, title and url are overwritten from intent extras at the end of onCreate,
	 * before any click can be delivered; an absent extra leaves the field null.
	 */
	String text = "";
	String imgPath = "";
	String title = "";
	String url;
	View.OnClickListener shareClikcListener = new View.OnClickListener() {

		// Only logs each ShareSDK outcome; nothing is shown to the user or retried.
		private PlatformActionListener platformActionListener = new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int errorCode, Throwable t) {
				MyLog.e("Platform is " + platform.getName() + "   errorCode is "
						+ errorCode + "   msg is " + t.getMessage());
			}

			@Override
			public void onComplete(Platform platform, int errorCode,
					HashMap<String, Object> result) {
				MyLog.e("onComplete   Platform is " + platform.getName()
						+ "   errorCode is " + errorCode);
			}

			@Override
			public void onCancel(Platform platform, int errorCode) {
				MyLog.e("Platform is " + platform.getName() + "   errorCode is "
						+ errorCode);
			}

		};

		@Override
		public void onClick(View v) {
			String shareTag = (String) v.getTag();
			// CHS[1][2] is "QRCode" and CHS[1][3] is "More"; CHT holds the same two tags at those
			// positions, so these checks work in both locales.
			if (shareTag.equals(MainConstants.SHARELIST.CHS[1][2])) {/* 二维码方式分享 */
			
				// putExtras(getIntent()) forwards all of this activity's extras, so QrCodeActivity
				// receives the same text, image path, title and URL.
				startActivity(new Intent(FrameworkShareActivity.this,
						QrCodeActivity.class).putExtras(getIntent()));

			} else if (shareTag.equals(MainConstants.SHARELIST.CHS[1][3])){ /* 其他方式分享*/
				shareOther(text);
			}else{
				// Any tag other than QRCode and More is used directly as a ShareSDK platform name,
				// such as SinaWeibo or Line.
				Platform platform = ShareSDK.getPlatform(shareTag);
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(title);
				sp.setText(text);
				// Only the two WeChat targets get a share type (2 for Moments, 1 for Wechat), the
				// URL and SSOSetting(true); every other platform calls authorize() instead.
				if(shareTag.equals(WechatMoments.NAME)){ 
					sp.setShareType(2);
					// When isShareBySinglePic is true, the imagepath extra is sent as an image
					// URL; otherwise it is sent as a local file path.
					if(getIntent().getBooleanExtra("isShareBySinglePic", false)){
						sp.setImageUrl(imgPath);
					}else{
						sp.setImagePath(imgPath);
					}
					sp.setUrl(url);
					platform.SSOSetting(true);
				}else if(shareTag.equals(Wechat.NAME)){
					sp.setShareType(1);
					sp.setUrl(url);
					platform.SSOSetting(true);
				}else{
					platform.authorize();
				}
				// isValid only affects logging; the share below runs either way.
				if(platform.isValid()){
					MyLog.e("Plat "+shareTag+"  is right");
				}
				// The listener is attached before share so that every callback is logged.
				platform.setPlatformActionListener(platformActionListener);
				platform.share(sp);
			}
			
		}
	};

	/**
	 * Sends msg as plain text through a chooser titled with R.string.share, with
	 * FLAG_ACTIVITY_NEW_TASK set on the chooser intent.
	 */
	protected void shareOther(String msg) {
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);  
        sendIntent.setType("text/plain");  
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);  
        Intent chooserIntent = Intent.createChooser(sendIntent, getString(R.string.share)); 
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooserIntent); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised and given connect and read timeouts of 2000 before any click can
		// reach ShareSDK.getPlatform.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		ShareSDK.setConnTimeout(2000);
		ShareSDK.setReadTimeout(2000);

		// The layout must be set before initView, which looks up menu_line1 and menu_line2 in it.
		setContentView(R.layout.sharemenu);

		initView();

		// The window fills the screen.
		getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT
				);
		// These keys match ShareProtocal's TAG_ constants.
		text = getIntent().getStringExtra("text");
		imgPath = getIntent().getStringExtra("imagepath");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("shareurl");
	}

	private void initView() {
		initMenu(LocaleUtil.isCht(this));

	}

	/**
	 * Row 0 of the chosen table goes into line1 and every later row goes into line2. All items
	 * reuse one LayoutParams with weight 1, so the items in a row are weighted equally.
	 */
	private void initMenu(boolean cht) {
		LinearLayout line1 = (LinearLayout) findViewById(R.id.menu_line1);
		LinearLayout line2 = (LinearLayout) findViewById(R.id.menu_line2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;

		if (!cht) {
			for (int i = 0; i < MainConstants.SHARELIST.CHS.length; i++) {
				for (int j = 0; j < MainConstants.SHARELIST.CHS[i].length; j++) {
					if (i == 0) {
						line1.addView(ShareItemFactory.genShareItem(this,
								MainConstants.SHARELIST.CHS[i][j], shareClikcListener), lp);
					} else {
						line2.addView(ShareItemFactory.genShareItem(this,
								MainConstants.SHARELIST.CHS[i][j], shareClikcListener), lp);
					}
				}
			}
		} else {
			for (int i = 0; i < MainConstants.SHARELIST.CHT.length; i++) {
				for (int j = 0; j < MainConstants.SHARELIST.CHT[i].length; j++) {
					if (i == 0) {
						line1.addView(ShareItemFactory.genShareItem(this,
								MainConstants.SHARELIST.CHT[i][j], shareClikcListener), lp);
					} else {
						line2.addView(ShareItemFactory.genShareItem(this,
								MainConstants.SHARELIST.CHT[i][j], shareClikcListener), lp);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Closes the menu without sharing anything.
	 */
	public void closeClick(View view) {
		finish();
	}

}
