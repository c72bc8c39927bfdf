/*
 * Settings screen that sends each row tap through viewClick. The rows open a password prompt
 * checked by a server, a local-make screen gated by a trial counter, shake settings, or a web page
 * of account info, or they flip a battery-saving toggle that is saved through SettingsSPUtil. The
 * download-package toggle is read from and written to the same preferences. An update path queues
 * an .apk with DownloadManager and installs it once a completion broadcast and a status query
 * report success. The shared dialog field holds whichever confirm or waiting dialog is showing,
 * and Back always returns to the scan screen.
 */
package com.Brilatix.MagicScan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.CHANGE_RESOURCE_TYPE;
import com.Brilatix.MagicScan.util.IntentUtil;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.UUID;
import com.Brilatix.MagicScan.widget.DialogToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zcw.togglebutton.ToggleButton;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity{
	/**
	 * Dialog now on screen, or null; _dismissDialog closes it before showConfirmDialog replaces
	 * it, and ConfirmUpdateClickLitener swaps its content for the waiting layout.
	 */
	Dialog dialog;
	/**
	 * Read only by checkMakeLocal: above zero opens the local-make screen; zero or below shows the
	 * trial-used-up message instead.
	 */
	int leftCount=2;
	/**
	 * Shared cancel handler for the two-button dialog; going through _dismissDialog also restores
	 * full(true).
	 */
	View.OnClickListener dialogCancleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			_dismissDialog();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		initYinglouInfo();
		initDownloadPackageSettings();
	}
	
	/**
	 * Shows the line_studioinfo row only for account type "1" (any letter case); type "2" hides
	 * it, and any other value leaves the layout's own visibility.
	 */
	private void initYinglouInfo(){
		String truename = AccountMap.getUserName();
		// Default kept when the database lookup throws DbException, so the row is hidden in that
		// case.
		String protye = "2";
		View infoLine = findViewById(R.id.line_studioinfo);
		try {
			AccountInfo accountInfo = AccountDBUtil.getAccountInfoByTruename(truename);
			protye = accountInfo.getAccountType();
		} catch (DbException e) {
		}
		
		if(protye.equalsIgnoreCase("2")){
			infoLine.setVisibility(View.GONE);
		}
		else if(protye.equalsIgnoreCase("1")){
			infoLine.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The stored flag is applied before the listener is attached, so setting the initial state is
	 * not routed to the listener; later toggles write the new value straight back.
	 */
	private void initDownloadPackageSettings(){
		ToggleButton tbtn = (ToggleButton)findViewById(R.id.toggle_download_package);
		if(SettingsSPUtil.isDownloadPackageEnable(SettingsActivity.this)){
			tbtn.setToggleOn();
		}
		else{
			tbtn.setToggleOff();
		}
		
		tbtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if(on){
					SettingsSPUtil.enableDownloadPackage(SettingsActivity.this);
				}
				else{
					SettingsSPUtil.disableDownloadPackage(SettingsActivity.this);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Dispatches on the clicked view's id; an id not listed here does nothing.
	 */
	public void viewClick(View view){
		int rId = view.getId();
		if(rId == R.id.line_changeresource){//模版更换
			showPwdDialog();
		}
		else if(rId == R.id.line_makelocal){
			checkMakeLocal();
			
		}
		else if(rId == R.id.line_shake){
			Intent intent = new Intent(this,ShakeSettingsActivity.class);
			startActivity(intent);
		}
		else if(rId == R.id.line_studioinfo){
			String userCode = AccountMap.getUserName();
			Intent intent  = new Intent(this,EmbedWebViewActivity.class);
			intent.putExtra("title", "影楼信息");//标题
			intent.putExtra("usercode", userCode);
			
			
			startActivity(intent);
			
		}
		else if(rId == R.id.line_battery){
			// The battery row flips its toggle by hand and then stores the toggle's resulting
			// state, so the preference matches what is shown after each click.
			ToggleButton toggleButton = (ToggleButton)findViewById(R.id.toggle_battery);
			if(toggleButton.isToggleOn()){
				toggleButton.setToggleOff();
			}
			else{
				toggleButton.setToggleOn();
			}
			SettingsSPUtil.setSaveBatteryMode(this, toggleButton.isToggleOn());
		}
		
	}

	/**
	 * The dialog is built on the UI thread and skipped when the activity is finishing, because a
	 * window cannot be shown for an activity that is going away.
	 */
	private void showPwdDialog(){
		

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing()){
					final View view = getLayoutInflater().inflate(R.layout.dialog_input, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setTitle("请输入密码");
					builder.setView(view);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EditText edt = (EditText) view.findViewById(R.id.edt_dialog_input);
							String pwd = edt.getText().toString();
							// The raw text is sent as typed; the AlertDialog closes on the button
							// press, before any reply arrives.
							checkPwd(pwd,view);
						}
					});

					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});

	}

	/**
	 * POSTs the password, the device id from UUID.getUUIDNoNULL, the user name and the YUN edition
	 * value as query parameters, with a 2000 ms timeout. The JSON reply drives the result; a parse
	 * error or request failure leads to nothing shown.
	 */
	private void checkPwd(String pwd,View dialogView){
		String urlStr = "http://scan-service.example/Mobile_App/ms.ashx?t=CheckPwd";
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout( 2000);

		RequestParams requstParams = new RequestParams();
		requstParams.addQueryStringParameter("Pwd", pwd );

		requstParams.addQueryStringParameter("machineNumber", UUID.getUUIDNoNULL(this));
        MyLog.e("UUID is "+UUID.getUUIDNoNULL(this));

		MyApplication application = (MyApplication)getApplication();

		MyLog.e("usercode is "+AccountMap.getUserName());

		requstParams.addQueryStringParameter("userCode", AccountMap.getUserName());

		requstParams.addQueryStringParameter("msEdition", CHANGE_RESOURCE_TYPE.YUN.getValue()+"");
        MyLog.e("msEdition is "+CHANGE_RESOURCE_TYPE.YUN.getValue()+"");

		httpUtils.send(HttpRequest.HttpMethod.POST,
				urlStr,
				requstParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try{
							JSONObject jo = JSON.parseObject(result);
							if(jo.containsKey("state")){
								// Example: {"state":"0"} opens ChangeResourceActivity;
								// {"state":"1","info":"x"} shows "x" for 3500 ms; {"state":"1"}
								// without info shows nothing.
								if(jo.getString("state").equalsIgnoreCase("0")){
									toChangeResourceActivity();
								}
								else{
									if(jo.containsKey("info")){
										String info = jo.getString("info");
                                        MyLog.e("info is "+info);
										DialogToast dialogToast = new DialogToast(SettingsActivity.this);
										dialogToast.setDuration(3500);
										View view = getLayoutInflater().inflate(R.layout.dialog_message_only, null);

										TextView txtView = (TextView)view.findViewById(R.id.txt_dialog_title);
										txtView.setText(info);
										dialogToast.setView(view);
										dialogToast.show();
									}
								}
							}
						}
						catch (Exception e) {

						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
	}

	private void toChangeResourceActivity(){
		Intent intent = new Intent(this,ChangeResourceActivity.class);
		startActivity(intent);
	}

	private void checkMakeLocal(){
		if(leftCount > 0 ){

			Intent intent = new Intent(this,MakeLocalMosaoActivity.class);
			startActivity(intent);
		}
		else{
			DialogToast.showMessageDialog(this,"对不起 试用次数已使用完",3500);
		}
	}

	/**
	 * Works with no dialog showing because of the null check, and always calls full(true)
	 * afterwards, undoing the full(false) set while the waiting dialog is up.
	 */
	protected void _dismissDialog(){
		if(dialog !=null){
			dialog.dismiss();

		}
		full(true);
	}

	/**
	 * 确认更新对话框
	 * @param message
	 */
	@Override
	protected void showConfirmDialog(String message,View.OnClickListener confirmClickListener){
		// Any earlier dialog is closed first so the field never drops a dialog that is still
		// showing. The new one cannot be cancelled with Back or by touching outside, so only its
		// two buttons close it.
		_dismissDialog();
		dialog = new Dialog(this);
		ViewGroup vp = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_message_twobuttons, null);

		TextView contentTxtView = (TextView) vp.findViewById(R.id.txt_dialog_title);
		contentTxtView.setText(message);

		View cancleBtn = vp.findViewById(R.id.btn_dialog_cancle);
		cancleBtn.setOnClickListener(dialogCancleClickListener);

		View confirmBtn = vp.findViewById(R.id.btn_dialog_confirm);
		confirmBtn.setOnClickListener(confirmClickListener);
		dialog.setContentView(vp);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Passes the user name to ScanAndPlayActivity, then finishes this screen so it does not stay
	 * on the back stack.
	 */
	private void toScanActivity(){
			Intent intent = new Intent(this,ScanAndPlayActivity.class);
			intent.putExtra("", AccountMap.getUserName());
			startActivity(intent);
			
			finish();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		  // Only the key-down of Back is taken over and reported as handled; every other key goes
		  // to the default handling.
		  if(event.getAction()==KeyEvent.ACTION_DOWN
		            &&keyCode==KeyEvent.KEYCODE_BACK)
		 {
			 toScanActivity();
			 result = true;

		    }
		 else{
		        result = super.onKeyDown(keyCode,event);

		 }
		  return result;

	}
	
	/**
	 * Accepts only a non-empty URL ending in ".apk"; anything else shows an error toast and closes
	 * the dialog. The download is limited to Wi-Fi and saved as mosao_cloud.apk in the public
	 * download directory.
	 */
	public void beginUpdate(String url){
		DownloadManager dm = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
		if(StringUtil.notNullOrEmpty(url) && url.endsWith(".apk")){
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			// 下载可使用的网络类型：仅WI-FI
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			// 处于下载队列时以及下载中的状态是否在通知栏显示
			request.setShowRunningNotification(true);
			// 设置是否显示在下载页面
			request.setVisibleInDownloadsUi(true);
			request.setDestinationInExternalPublicDir("/download/", "mosao_cloud.apk");
			final long downloadId = dm.enqueue(request);
			IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			updatereceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					// The receiver queries the id captured from this call's enqueue, not the id
					// carried by the broadcast.
					queryDownloadState(downloadId);
				}
			};
			registerReceiver(updatereceiver, filter);
		}
		else{
			DialogToast.makeText(this,"更新异常",3500).show();
			_dismissDialog();
		}
	}
	

	/**
	 * 查询下载状态，下载成功后安装安装包
	 */
	protected void queryDownloadState(long downloadId) {
		// Looks up this download's row; only STATUS_SUCCESSFUL acts, closing the waiting dialog
		// and handing the local file URI to IntentUtil.installApk. Pending, running or failed
		// states change nothing.
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Cursor c = dm.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
				// 下载成功
				case DownloadManager.STATUS_SUCCESSFUL:
					_dismissDialog();
					String apkUriStr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					IntentUtil.installApk(Uri.parse(apkUriStr), SettingsActivity.this);
					break;

			}
		}
	}
	
	 /**
	  * Confirm handler for an update dialog. It starts the download for its stored URL, turns full
	  * mode off and replaces the shown dialog's content with the waiting layout. That layout stays
	  * until a successful download or a rejected URL dismisses it.
	  */
	 class ConfirmUpdateClickLitener implements View.OnClickListener{
		 String url;
		 public ConfirmUpdateClickLitener(String apkUrl){
			 url = apkUrl;
		 }
			@Override
			public void onClick(View v) {
				beginUpdate(url);
				full(false);
				dialog.setContentView(R.layout.dialog_waitting);
				
			}
		}
}
