/*
 * Shows one studio activity: its title and end time from the launching Intent, plus an image and
 * HTML content fetched by id. A background thread requests the content and checks that it parses
 * as JSON. It saves the reply under the tag HD_<id> through StringUtil, and falls back to that
 * saved copy on error or when the network is off. The text reaches the main-thread handler as
 * what=1. The handler pulls Result from the JSON, rewrites the HTML, and loads it into the WebView
 * and the picture into the image view. Both phone buttons open the same confirm dialog that dials
 * the configured number.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.Brilatix.MagicScan.app.weixiangce.FixedWidthImageView;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.app.weixitie.WeddingActivity;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HDInfoActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	String StudioActionId = null;
	DataLoader dataLoader = null;
	FixedWidthImageView iv_hdinfo = null;
	WebView webview_hdinfo = null;
	Button bt_back_hdinfo = null;
	Button bt_phone_hdinfo = null;
	TextView tv_hdinfo_endtime = null;
	TextView tv_hdinfo_title = null;
	ImageView bt_hdinfo_phone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdinfo);

		// StudioActionId builds both the request URL and the cache tag. A missing extra puts the
		// text "null" into both.
		StudioActionId = getIntent().getStringExtra("StudioActionId");
		iv_hdinfo = (FixedWidthImageView) findViewById(R.id.iv_hdinfo);
		iv_hdinfo.setReqWidth(DisplayUtil.getScreenWidth(this));
		webview_hdinfo = (WebView) findViewById(R.id.webview_hdinfo);
		bt_back_hdinfo = (Button) findViewById(R.id.bt_back);
		bt_phone_hdinfo = (Button) findViewById(R.id.bt_phone_hdinfo);
		tv_hdinfo_endtime = (TextView) findViewById(R.id.tv_hdinfo_endtime);
		tv_hdinfo_title = (TextView) findViewById(R.id.tv_hdinfo_title);
		bt_hdinfo_phone = (ImageView) findViewById(R.id.bt_hdinfo_phone);

		bt_back_hdinfo.setOnClickListener(this);
		bt_phone_hdinfo.setOnClickListener(this);
		bt_hdinfo_phone.setOnClickListener(this);

		tv_hdinfo_title.setText(getIntent().getStringExtra("title"));
		// A missing EndTime extra appends "null" after the label.
		tv_hdinfo_endtime.setText(getString(R.string.hd_left)
				+ getIntent().getStringExtra("EndTime"));

		// The fetch runs on a plain new thread, and its result reaches the views only through
		// handler.
		new Thread(getInfoRunnable).start();

	}

	/**
	 * Key under which the last good reply is saved and read back; for example, id 42 gives HD_42.
	 */
	private String genTag() {
		return String.format("HD_%s", StudioActionId);
	}

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread, where the views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// getInfoRunnable never sends -1; this case matches the failure code used by
			// DataLoader and HttpTask.
			case -1:
				CompanyActivity.showToast(HDInfoActivity.this,
						getString(R.string.net_error));
				break;
			case 1:
				String result = msg.getData().getString("result");
				// The connection error text, or a reply without Result, leaves the page as it is.
				JSONObject jo = result.equals(getString(R.string.net_connect_error)) ? null
						: (JSONObject) JSON.parseObject(result).get("Result");
				if (jo != null) {
					// Shrinks inline font-size:24 to 15 and rewrites the editor paths to an
					// absolute address, because a null base URL cannot resolve relative paths.
					// replaceAll treats its pattern as a regex, so the trailing .. matches any two
					// characters, not only dots.
					String content = jo
							.getString("Content")
							.replace("font-size:24", "font-size:15")
							.replaceAll("/jiayi/Edit/editor/..",
									"http://web.studio.example:8083/jiayi/Edit");
					webview_hdinfo.loadDataWithBaseURL(null, content,
							"text/html", "utf-8", null);
					webview_hdinfo.getSettings().setJavaScriptEnabled(true);
					// Pic is a path appended to MainConstants.HOST_img.
					ImageLoader.getInstance()
							.displayImage(
									MainConstants.HOST_img
											+ jo.getString("Pic"), iv_hdinfo);
				}
				break;
			}
		}
	};
	Runnable getInfoRunnable = new Runnable() {
		@Override
		public void run() {
			String ackBack = null;
			if (NetStateTool.isNetWorkingEnable(HDInfoActivity.this)) {
				try {
					ackBack = HttpUtil
							.getUrlMessage(MainConstants.HOST
									+ "PhotoStudioService.svc/studio_action/"
									+ StudioActionId + "/action_content");
					// The parse result is discarded. The call serves only to throw on a reply that
					// is not JSON, which sends control to the cached copy instead of overwriting
					// the cache with that reply.
					JSON.parseObject(ackBack);
					StringUtil.saveItemInfo(HDInfoActivity.this, genTag(),
							ackBack);
				} catch (Exception e) {
					// fall back to the cached copy
					ackBack = StringUtil.getItemInfo(HDInfoActivity.this,
							genTag());
					e.printStackTrace();
				}

			} else {
				ackBack = StringUtil.getItemInfo(HDInfoActivity.this, genTag());
			}
			// Nothing is posted when neither the network nor the cache yields text, so the page
			// then shows only the Intent-supplied title and end time.
			if (ackBack != null && ackBack.length() > 0) {
				Message msg = handler.obtainMessage(1);
				msg.getData().putString("result", ackBack);
				msg.sendToTarget();
			}
		}
	};

	@Override
	public void onClick(View v) {
		int rId = v.getId();
		if (rId == R.id.bt_back) {
			this.finish();
			return;
		} else if (rId == R.id.bt_hdinfo_phone) {
			// bt_hdinfo_phone and bt_phone_hdinfo build identical dialogs, so a change to one must
			// be copied to the other.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.bm_servicephone)
					+ getResources().getString(R.string.phone_number));
			builder.setPositiveButton(getString(R.string.call),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							WeddingActivity
									.call(HDInfoActivity.this,
											getResources()
													.getString(
															R.string.phone_number));
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							return;
						}
					});
			builder.create().show();
		} else if (rId == R.id.bt_phone_hdinfo) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.bm_servicephone)
					+ getResources().getString(R.string.phone_number));
			builder.setPositiveButton(getString(R.string.call),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							WeddingActivity
									.call(HDInfoActivity.this,
											getResources()
													.getString(
															R.string.phone_number));
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							return;
						}
					});
			builder.create().show();
		}
	}
}
