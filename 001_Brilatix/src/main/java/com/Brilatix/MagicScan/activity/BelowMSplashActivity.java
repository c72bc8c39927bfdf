/*
 * Runs the splash screen: on creation it lowers a stored guide counter, defaults the play style,
 * fetches a preset account list from a server and then, after a short delay, opens the main screen
 * with the stored default account. The handler is where every path ends up: message 0 logs in,
 * message 1 arms a manual button plus a delayed login, and message 2 records when an update check
 * succeeded. checkUpdate, the download receiver, queryDownloadState and matchesInstalledSignature
 * together fetch a newer APK and hand it to the installer only when its signing certificate
 * matches the installed app's.
 */
package com.Brilatix.MagicScan.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.HttpRequestUtil;
import com.Brilatix.MagicScan.util.IntentUtil;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.Brilatix.MagicScan.util.StringUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;

public class BelowMSplashActivity extends BaseActivity {
	/**
	 * Id returned by DownloadManager.enqueue in checkUpdate; queryDownloadState filters on it, so
	 * it stays 0 until a download has been queued.
	 */
	long downloadId=0;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there; the
	 * update thread reaches the activity only by sending it messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				// Drops any other login messages still queued, so several scheduled logins lead to
				// one start of the next screen.
				handler.removeMessages(0);
				loginAsAccount();
			}else if(msg.what==1){
				processTogo();
			}else if(msg.what==2){
				// Stamps the time of a usable update response; checkUpdate skips the server for 24
				// hours after this.
				SettingsSPUtil.setLastUpdateTime(BelowMSplashActivity.this,System.currentTimeMillis());
			}
			
		}
	};

	/**
	 * Usercode of the last preset entry whose begin time passes StringUtil.compareDateStr;
	 * loginAsAccount passes it as the truename only when no truename is stored.
	 */
	String defaultName;
	/**
	 * Set only once a download has been queued, so onDestroy unregisters it only in that case.
	 */
	BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=23){//SDK 23及以上检查存储权限
			checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			Log.e("","");
		}
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// Together with the call at the end of onCreate, each launch lowers the stored count by
		// two: 3 becomes 1, 1 becomes 0, and 0 stays 0.
		reduceGuideCount();
		checkConfig();
		checkDefaultAccount();
		reduceGuideCount();
	}

	private void checkConfig() {
		String playStyle = SettingsSPUtil.getPlayStyle(this);
		// Writes the default play style only when none is stored, so a chosen style survives later
		// launches.
		if(TextUtils.isEmpty(playStyle)){
			SettingsSPUtil.setPlayStyle(this,"preSave");
		}
	}

	private void checkDefaultAccount() {
		HttpUtils httpUtils = new HttpUtils();
		// The response arrives asynchronously; every outcome ends in a delayed login message, sent
		// either here or from parsePresetInfo.
		httpUtils.send(HttpRequest.HttpMethod.GET,  "http://wyy.vendor.example/Mobile_App/ms.ashx?t=GetDefaultUserInfoByNow",new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String txt = responseInfo.result;
				if (!TextUtils.isEmpty(txt)) {
					try {
						parsePresetInfo(txt);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Without a usable preset list, login is scheduled with the stored default account.
				handler.sendEmptyMessageDelayed(0,1000);
			}

			// A failed request schedules login as well, with the stored default account.
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessageDelayed(0,1000);
			}
		});
	}

	private void parsePresetInfo(String txt) throws ParseException {
		// Stores the raw response before parsing, so it is kept even if the JSON is malformed and
		// the fallback login runs instead.
		SettingsSPUtil.setPresetAccount(this, txt);
		//解析当前日期
		JSONArray jsonArray = JSONObject.parseObject(txt).getJSONArray("userlist");
		// Later matches overwrite earlier ones, so if entries A and B both pass the date check,
		// defaultName ends up as B's usercode; with no match it stays null.
		for(int i=0;i<jsonArray.size();i++){
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			String truename = jsonObject.getString("usercode");
			String dateStr = jsonObject.getString("begintime");
			if(StringUtil.compareDateStr(dateStr)){
				defaultName = truename;
			}
		}
		handler.sendEmptyMessageDelayed(0,1000);
	}

	private void checkUpdate() {
		// Milliseconds since the last recorded update; the limit 1000*60*60*24 is 86,400,000, so a
		// check 23 hours after the last one goes straight to login after 2 s.
		long matchtime = System.currentTimeMillis()-SettingsSPUtil.getLastUpdateTime(this);
		if(matchtime<=1000*60*60*24){
			handler.sendEmptyMessageDelayed(0,2000);
			return;
		}
		if (!NetStateTool.isNetWorkingEnable(this)) {
			handler.sendEmptyMessageDelayed(0,2000);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpRequestUtil httpUtil = new HttpRequestUtil();
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair plat = new BasicNameValuePair("plat", "2");
					BasicNameValuePair softType = new BasicNameValuePair("softType", "7");
					params.add(plat);
					params.add(softType);
					httpUtil.postRequest("http://ddy.vendor.example/dadaoyan_App/dadaoyan.ashx?t=Upgrade", params,new HttpRequestUtil.HttpAckback() { //httpurl为接口的url地址
				        @Override
				        public void onHttpResponse(String ackBack) {
				        	// An "error" reply takes the manual-button path through message 1; any
				        	// other non-empty reply is first recorded as a completed check through
				        	// message 2.
				        	if(ackBack.equals("error")){
				        		handler.sendEmptyMessage(1);
				        		return ;
				        	}
				        	if(StringUtil.notNullOrEmpty(ackBack)){
				        		handler.sendEmptyMessage(2);
				    			JSONObject jo;
				    			PackageInfo packageInfo;
								try {
									jo = JSONObject.parseObject(ackBack);
									String verStr = jo.getString("softEdition");
									// The remote number is compared with the integer versionCode:
									// softEdition "12" against versionCode 11 starts a download,
									// while "11" against 11 goes to login.
									int verRemote = Integer.parseInt(verStr);
									packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
									int verLocal = packageInfo.versionCode;
									if(verRemote>verLocal){
										DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
										if (StringUtil.notNullOrEmpty(jo.getString("softWareUrl"))&&jo.getString("softWareUrl").endsWith(".apk")) {
											DownloadManager.Request request = new DownloadManager.Request(Uri.parse(jo.getString("softWareUrl")));
											// Downloads only over Wi-Fi, and always to the same
											// file name in the public download directory.
											request.setAllowedNetworkTypes( DownloadManager.Request.NETWORK_WIFI );
											request.setShowRunningNotification(true);//显示通知栏
											request.setVisibleInDownloadsUi ( true );
											request.setDestinationInExternalPublicDir("/download/", "mosao_cloud.apk");
											//将下载请求放入队列
											downloadId=dm.enqueue( request );
											
											//注册广播接收者，监听下载状态
											IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
											// On a completion broadcast, queryDownloadState reads
											// the row for downloadId to decide whether to install.
											receiver = new BroadcastReceiver() {
												@Override
												public void onReceive(Context context, Intent intent) {
													intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0);
													//获取下载的文件的信息
													queryDownloadState();
												}
											};
											registerReceiver( receiver, filter );
										}
									}else{handler.sendEmptyMessage(0);}
									
								} catch (PackageManager.NameNotFoundException e) {
									handler.sendEmptyMessage(0);
									e.printStackTrace();
								}
				        	}else{
				        		handler.sendEmptyMessage(0);
				        	}
				        }
				    });
				}
			}).start();
		}
	}
	

	private void reduceGuideCount() {
		int currentCount =  SettingsSPUtil.getGuideCount(this);
		if (currentCount > 0) {
			currentCount--;
			SettingsSPUtil.setGuideCount(this, currentCount);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is null unless a download was queued, and unregistering a receiver that was
		// never registered throws.
		if(receiver!=null){
			unregisterReceiver(receiver);	
		}
	}
	
	/**
	 * Looks up the queued download by id and acts only on STATUS_SUCCESSFUL; a pending, running or
	 * failed row, or no row at all, does nothing.
	 */
	protected void queryDownloadState (){
		 DownloadManager.Query query = new DownloadManager.Query ();
		 query . setFilterById (downloadId);
		 DownloadManager dm = (DownloadManager) getSystemService( Context.DOWNLOAD_SERVICE );
		 Cursor c = dm . query( query );
		 if (c.moveToFirst ()) {
		 int status = c . getInt (c. getColumnIndex (DownloadManager. COLUMN_STATUS));
			 switch (status) {
				 case DownloadManager . STATUS_SUCCESSFUL :
					 String apkUriStr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					 if (apkUriStr != null) {
						 Uri apkUri = Uri.parse(apkUriStr);
						 // The downloaded file reaches the installer only if
						 // matchesInstalledSignature accepts it.
						 if (matchesInstalledSignature(apkUri.getPath())) {
							 IntentUtil.installApk(apkUri, BelowMSplashActivity.this);
						 }
					 }
					 break;
			 }
		 }
	}

	/**
	 * Accepts an APK only if it declares this app's package name and has a non-empty signature
	 * array equal, element by element and in order, to the installed app's. A null path, an
	 * unreadable archive or a failed lookup returns false.
	 */
	private boolean matchesInstalledSignature(String apkPath) {
		if (apkPath == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && installed.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Used when the update server answers "error": the user can tap button1 to continue, and login
	 * also fires on its own after one second.
	 */
	private void processTogo() {
		findViewById (R.id.button1).setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {
				loginAsAccount();
			}
		});
		handler.sendEmptyMessageDelayed(0,1000);
	}
	
	//开始用默认账号使用
	void loginAsAccount() {

		// When no truename is stored, the name picked from the preset list takes its place, and
		// that name may be null if no entry matched.
		String defaultAccount = AccountDBUtil.getDefaultAccount(this);
		String defaultTruename = AccountDBUtil.getDefaulTruename(this);
		if(TextUtils.isEmpty(defaultTruename)){
			defaultTruename = defaultName;
		}
		boolean infoFirst = SettingsSPUtil.isInfoFirst(this);
		// The info-first setting chooses the next screen; both branches pass the same two extras
		// and finish the splash, so back does not return to it.
		if (infoFirst){
			Intent intent =new Intent(this, BottomMenuActivity.class);
			intent.putExtra("usercode",defaultAccount);
			intent.putExtra("truename", defaultTruename);
			startActivity(intent );
			finish();
		}else{
			Intent intent = new Intent(this, DownloadContentActivity.class);
			intent.putExtra("usercode",defaultAccount);
			intent.putExtra("truename", defaultTruename);
			startActivity(intent);
			finish();
		}
		
	}

}
