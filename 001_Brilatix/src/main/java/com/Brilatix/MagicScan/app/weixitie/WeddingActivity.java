/*
 * Displays a wedding invitation. onCreate wires the back and blessing buttons and starts
 * GetInfoTask. The task fetches the invitation JSON for the "imgId" extra when the network is
 * available and saves it locally, or reads the saved copy when offline. It then fills xitieEntity
 * and posts message 0 to xitieHandler. The handler fills the text views and wires the remind, map,
 * reply and call buttons, which read xitieEntity only when clicked. Until that message arrives,
 * those buttons have no listeners, and xitieEntity is written on the background thread and read on
 * the main thread.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.IntentUtil;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WeddingActivity extends BaseActivity {
	XitieEntity xitieEntity;
	/**
	 * The handler is built with the activity on the main thread, so view updates here run on the
	 * UI thread. Only what == 0 is handled, and it reads the xitieEntity field rather than
	 * msg.obj.
	 */
	Handler xitieHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				TextView t_dt = (TextView) findViewById(R.id.txt_xitie_datetime);
				t_dt.setText(getString(R.string.xitie_yanhuishijian)
						+ StringUtil.getDateTime(xitieEntity.getDateTime()));// 宴会时间
				findViewById(R.id.btn_remind).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(WeddingActivity.this,
										SetRemindDateTimeActivity.class);
								// The banquet time goes in as "maxtime", the hotel as "location",
								// and "name1 + he + name2" as the activity title.
								intent.putExtra("maxtime",
										xitieEntity.getDateTime());
								intent.putExtra("location", xitieEntity.getJiudian());
								intent.putExtra(
										"activity",
										xitieEntity.getName1()
												+ getString(R.string.he)
												+ xitieEntity.getName2());
								startActivity(intent);
							}
						});

				TextView jiudian = (TextView) findViewById(R.id.txt_xitie_jiudian);
				jiudian.setText(getString(R.string.xitie_yanhuidizhi)
						+ xitieEntity.getJiudian());// 宴会地址
				findViewById(R.id.btn_map).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// If the framework package is installed, its map screen is opened
								// with the address and hotel. Otherwise a dialog offers to install
								// it from MainConstants.SERVICE_PATH.
								if (IntentUtil.isPkgResolved(
										WeddingActivity.this, "com.brilatix.weiphoto_framework")) {
									Bundle b = new Bundle();
									b.putString("address",
											xitieEntity.getAddress());
									b.putString("jiudian",
											xitieEntity.getJiudian());
									IntentUtil
											.startActivityFromOther("weiphoto_map","com.brilatix.weiphoto_framework","MainActivity",WeddingActivity.this, b);
								} else {
									NormalDialog alertDialog = new NormalDialog(
											WeddingActivity.this,
											getString(R.string.title_install_framework),
											getString(R.string.message_install_framework));
									alertDialog.setPositiveButton(
											getString(R.string.confirm),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													IntentUtil
															.installApk(
																	MainConstants.SERVICE_PATH, WeddingActivity.this);
												}
											});
									alertDialog.setCancleButton(
													getString(R.string.cancel),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
									alertDialog.show();
								}
							}
						});

				findViewById(R.id.btn_fuyan).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(WeddingActivity.this,
										FuyanActivity.class);
								startActivity(intent);
							}
						});

				TextView zhuyu = (TextView) findViewById(R.id.txt_zhuyu);
				zhuyu.setText("    "+ xitieEntity.getZhuyu());// 祝愉
				findViewById(R.id.btn_call).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								call(WeddingActivity.this,xitieEntity.getPhone());
							}
						});

				TextView zhuyuTxt = (TextView) findViewById(R.id.txt_zhuyu);
				// This writes the same view as the line above, so the unindented greeting replaces
				// the indented one.
				zhuyuTxt.setText(xitieEntity.getZhuyu());// 祝愉
				TextView xinlang_txt=(TextView) findViewById(R.id.txt_xinlang);
				xinlang_txt.setText(getString(R.string.xitie_xinlang)+xitieEntity.getName1());
				TextView xinniang_txt=(TextView) findViewById(R.id.txt_xinniang);
				xinniang_txt.setText(getString(R.string.xitie_xinniang)+xitieEntity.getName2());
				
			}
		}
	};

	/**
	 * 拨打电话
	 * 
	 * @param phoneNum
	 */
	@SuppressWarnings("deprecation")
	public static void call(Activity context, String phoneNum) {
		// A null or empty number shows a toast instead of dialing.
		if (!com.Brilatix.MagicScan.util.StringUtil.notNullOrEmpty(phoneNum)) {
			Toast.makeText(context, "号码无效", Toast.LENGTH_SHORT).show();
		} else {
			Uri uri = Uri.parse("tel:" + phoneNum);
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			// ACTION_CALL dials immediately. If CALL_PHONE is not granted, the method returns
			// silently without asking for the permission.
			if (ActivityCompat.checkSelfPermission(context,
					android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			context.startActivity(it);
		}

	}

	// 初始化获取取请帖信息
	class GetInfoTask extends AsyncTask<String, String, String> {
		@SuppressWarnings({ "unchecked", "deprecation" })
		@Override
		protected String doInBackground(String... params) {
			try {
				String urlStr;
				String info;
				// The "imgId" extra selects which invitation to load. The same value is forwarded
				// to ZhufuActivity.
				String usercode = getIntent().getStringExtra("imgId");
				boolean isNet = NetStateTool.isNetWorkingEnable(WeddingActivity.this);
				if (isNet) {
					urlStr = String.format(
							"http://test.festival-host.example/Ajax/Festivalinfo.aspx?usercode=%s",
							usercode);
					info = HttpUtil.getUrlMessage(urlStr);
					// The fresh response is saved so that a later offline launch can show it.
					StringUtil.saveXitieInfo(info, WeddingActivity.this);
				} else {
					// When offline, the last saved response is used instead.
					info = StringUtil.getXitieInfo(WeddingActivity.this);
				}
				MyLog.e("getInfo ---- " + info);
				// For empty info nothing is parsed or posted, so the views keep their layout
				// defaults and the buttons stay unwired.
				if (info.length() > 0) {
					// Any parse error is caught below and only printed, which leaves the screen
					// unfilled.
					JSONObject jo = (JSONObject) JSON.parse(info);
					xitieEntity = new XitieEntity();
					xitieEntity.setAddress(jo.getString("address"));// 地址
					xitieEntity.setJiudian(jo.getString("hotel"));// 设置酒店
					xitieEntity.setName1(jo.getString("manNameMan"));// 设置姓名1
					xitieEntity.setName2(jo.getString("woManName"));// 设置姓名2
					xitieEntity.setZhuyu(jo.getString("Saying"));// 祝愉
					xitieEntity.setPicUrl(jo.getString("FestivalImage"));
					xitieEntity.setDateTime(jo
							.getString("FestivalDataTime"));// 设置宴会时间
					xitieEntity.setPhone(jo.getString("tel"));// 设置宴会电话
					// Views are touched only through the handler because this code runs off the UI
					// thread.
					xitieHandler.obtainMessage(0, xitieEntity)
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is ignored, since onPostExecute adds nothing.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	private void bindPicClick(ImageView imgView) {
		// The click reads xitieEntity at click time and passes its picture URL to
		// BigImageActivity.
		findViewById(R.id.topfragment).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WeddingActivity.this,
								BigImageActivity.class);
						intent.putExtra("url",
								xitieEntity.getPicUrl());
						startActivity(intent);
					}
				});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xitie_buttons);
		findViewById(R.id.ib_back).setOnClickListener(onClickListener);
		findViewById(R.id.iv_zhufu).setOnClickListener(onClickListener);
		// The task is started after the static listeners are wired, and its argument is ignored.
		new GetInfoTask().execute("");
	}

	/**
	 * One listener serves both static buttons, dispatching on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_back:
				finish();
				break;
			case R.id.iv_zhufu:
				Intent intent = new Intent(WeddingActivity.this,
						ZhufuActivity.class);
				intent.putExtra("imgId", getIntent().getStringExtra("imgId"));
				// Passes the invitation id along with isEntryBySinglePic set to true.
				intent.putExtra("isEntryBySinglePic",true);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
