/*
 * Runs the launch screen: on creation it lowers the stored guide counter, asks for any runtime
 * permissions the app lacks, seeds a default play style and fetches a preset account list from a
 * server in the background. The handler is the hub. Message 0 opens the next screen, 1 wires the
 * button and then schedules 0, and 2 stamps the last update-check time. Worker threads post to it
 * so that work lands on the main thread. The update check compares a server version number with
 * the installed one, downloads a newer APK over Wi-Fi and installs it only when its package name
 * and signatures match this app.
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
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Preset user code picked by parsePresetInfo; loginAsAccount uses it only when the account
     * store has no true name, and it stays null if the preset request fails or no entry matches.
     */
    String defaultName;
    /**
     * Listener for the finished APK download; it stays null until checkUpdate registers it, which
     * is why onDestroy checks it before unregistering.
     */
    BroadcastReceiver receiver;
    /**
     * Id returned by DownloadManager.enqueue; queryDownloadState filters on it, so it must be set
     * before the completion broadcast arrives.
     */
    long downloadId = 0;
    ArrayList<String> permissions = new ArrayList<>(); //权限数组
    ArrayList<String> permitted = new ArrayList<>();  //已授权权限数组
    /**
     * Created on the main thread, so messages sent from worker threads and network callbacks are
     * handled here on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // Clears other queued 0 messages so that overlapping delayed posts don't start the
                // next screen again from the queue.
                handler.removeMessages(0);
                loginAsAccount();
            } else if (msg.what == 1) {
                // Sent when the update server answers "error"; processTogo shows the manual button
                // and still moves on after a second.
                processTogo();
            } else if (msg.what == 2) {
                // Stamped only once the server returns a non-empty answer, so a failed check is
                // tried again on the next launch instead of waiting a day.
                SettingsSPUtil.setLastUpdateTime(SplashActivity.this, System.currentTimeMillis());
            }
        }
    };

    /**
     * 初始化控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.e("", "");
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题

        setContentView(R.layout.splash);
        reduceGuideCount();
        // A permission dialog opened here leads on to the next screen, because
        // onRequestPermissionsResult posts message 0.
        checkRunPermission();    //检测运行时权限
        checkConfig();         //检测预设配置
        // The request runs asynchronously, so its result affects navigation only if the response
        // is parsed before loginAsAccount reads defaultName.
        checkDefaultAccount();  //获取预设的账户信息
        reduceGuideCount();
    }

    /**
     * 检测配置文件是否存在
     */
    private void checkConfig() {
        String playStyle = SettingsSPUtil.getPlayStyle(this);
        // An empty stored style is replaced with "preSave", so later reads find a value.
        if (TextUtils.isEmpty(playStyle)) {
            SettingsSPUtil.setPlayStyle(this, "preSave");
        }
    }

    /**
     * 检测运行时权限
     */
    private void checkRunPermission() {
        // Both lists are cleared first so that a repeated call rebuilds them rather than appending
        // duplicates.
        permissions.clear();
        permitted.clear();
        permissions.add(Manifest.permission.INTERNET);
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission_group.CONTACTS);
        permissions.add(Manifest.permission_group.LOCATION);
        permissions.add(Manifest.permission_group.PHONE);
        permissions.add(Manifest.permission_group.SMS);
        permissions.add(Manifest.permission_group.STORAGE);

        for (String p : permissions) {    //检测权限
            checkSinglePermission(p);
        }

        // Only entries not yet granted remain, e.g. 14 names with 4 granted leave 10 to request.
        permissions.removeAll(permitted); //去除已经授权的权限，获得需要请求的权限数组
        if (permissions.size() > 0) {
            String[] ps = new String[permissions.size()];
            permissions.toArray(ps);
            // Request code 100 is only logged in onRequestPermissionsResult; the result handling
            // does not branch on it.
            ActivityCompat.requestPermissions(this, ps, 100); //请求更改权限界面
        }
    }

    /**
     * Opens the system details page for this app, addressed by a package: URI built from its own
     * package name.
     */
    void toSysSettingActivity() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestCode", "requestCode is " + requestCode);
        for (String permission : permissions)
            Log.e("requestCode", "permission is " + permission);
        for (int result : grantResults) {
            Log.e("requestCode", "result is " + result);
        }
        // Moves on one second later whatever the user granted or denied; the grant results are
        // only logged.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Adds the permission to permitted when it is already granted; any exception from the check is
     * swallowed, which leaves that entry in the list to request.
     */
    private void checkSinglePermission(String permission){
        try {
            if(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED){
                permitted.add(permission);
            }else if(ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, permission)){
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取预设的账号信息
     */
    private void checkDefaultAccount() {
        // The GET ignores failures, leaving defaultName null; parse errors are caught and printed
        // in onSuccess.
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://preset.server.example/Mobile_App/ms.ashx?t=GetDefaultUserInfoByNow",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            try {
                                parsePresetInfo(responseInfo.result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
     * 解析返回的预设信息列表
     * @param txt
     * @throws ParseException
     */
    private void parsePresetInfo(String txt) throws ParseException {
        // The raw text is stored before parsing, so it is kept even if the parsing below fails.
        SettingsSPUtil.setPresetAccount(this, txt);  //保存预设列表
        JSONArray jsonArray = JSONObject.parseObject(txt).getJSONArray("userlist"); //获取预设列表
        // Later matches overwrite earlier ones, so the last qualifying entry wins: with entries A
        // (passes), B (fails) and C (passes), defaultName ends as C's usercode.
        for (int i = 0; i < jsonArray.size(); i++) {  //遍历并获取起始时间信息
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String truename = jsonObject.getString("usercode");
            //进行当前启动时间与预设时间的比较
            String dateStr = jsonObject.getString("begintime");
            if (StringUtil.compareDateStr(dateStr)) {
                defaultName = truename;
            }
        }
    }

    /**
     * 检测应用是否需要更新
     */
    private void checkUpdate() {
        // 24 * 3600000 = 86,400,000 ms, one day. Within a day of the last stamped check, or with
        // no network, the check is skipped and the next screen opens after two seconds.
        if (System.currentTimeMillis() - SettingsSPUtil.getLastUpdateTime(this) > 24 * 3600000) {    //距离上次检查超过24小时
            if (!NetStateTool.isNetWorkingEnable(this)) {
                handler.sendEmptyMessageDelayed(0, 2000);
            } else {
                // The network call runs off the main thread; the callback reports back only
                // through handler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequestUtil httpUtil = new HttpRequestUtil();
                        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
                        BasicNameValuePair pair1 = new BasicNameValuePair("plat", "2");
                        BasicNameValuePair pair2 = new BasicNameValuePair("softType", "7");
                        pairs.add(pair1);
                        pairs.add(pair2);
                        httpUtil.postRequest("http://update.server.example/dadaoyan_App/dadaoyan.ashx?t=Upgrade", pairs, new HttpRequestUtil.HttpAckback() {
                            @Override
                            public void onHttpResponse(String ackBack) {
                                // A literal "error" answer routes to processTogo (message 1); any
                                // other non-empty answer is treated as version JSON.
                                if (ackBack.equals("error")) {
                                    handler.sendEmptyMessage(1);
                                } else if (StringUtil.notNullOrEmpty(ackBack)) {
                                    handler.sendEmptyMessage(2);
                                    try {
                                        JSONObject jo = JSONObject.parseObject(ackBack);
                                        String verStr = jo.getString("softEdition");
                                        int verRemote = Integer.parseInt(verStr);

                                        // Compares the server's softEdition, parsed as an integer,
                                        // with the installed versionCode. For example, 12 against
                                        // 11 starts a download, while 11 against 11 goes straight
                                        // to message 0.
                                        if (verRemote > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                                            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                            // Only a URL ending in ".apk" is queued; the download
                                            // runs over Wi-Fi only and is saved as mosao_cloud.apk
                                            // under the public "/download/" directory.
                                            if (StringUtil.notNullOrEmpty(jo.getString("softWareUrl")) && jo.getString("softWareUrl").endsWith(".apk")) {
                                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(jo.getString("softWareUrl")));
                                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                                                request.setShowRunningNotification(true);
                                                request.setVisibleInDownloadsUi(true);
                                                request.setDestinationInExternalPublicDir("/download/", "mosao_cloud.apk");
                                                downloadId = dm.enqueue(request);
                                                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                                // Registered at run time for
                                                // ACTION_DOWNLOAD_COMPLETE and released in
                                                // onDestroy.
                                                receiver = new BroadcastReceiver() {
                                                    @Override
                                                    public void onReceive(Context context, Intent intent) {
                                                        intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                                                        queryDownloadState();
                                                    }
                                                };
                                                registerReceiver(receiver, filter);
                                            }
                                        } else {
                                            handler.sendEmptyMessage(0);
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        handler.sendEmptyMessage(0);
                                        e.printStackTrace();
                                    }
                                } else {
                                    // An empty answer opens the next screen directly.
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });
                    }
                }).start();
            }
        } else {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * 减少开机指导页面显示的次数
     */
    private void reduceGuideCount() {
        // Counts down toward zero and stops there, so a stored 0 stays 0 and a stored 3 becomes 2.
        int currentCount = SettingsSPUtil.getGuideCount(this);
        if (currentCount > 0) {
            currentCount -= 1;
            SettingsSPUtil.setGuideCount(this, currentCount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this check, unregistering a receiver that was never registered would throw.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 下载成功后安装apk
     */
    protected void queryDownloadState() {
        // Reads the row for downloadId. Only STATUS_SUCCESSFUL is acted on, and the file is
        // installed only after isSignedAsThisApp accepts its local path.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager downManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Cursor c = downManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    String apkUriStr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (apkUriStr != null) {
                        Uri apkUri = Uri.parse(apkUriStr);
                        if (isSignedAsThisApp(apkUri.getPath())) {
                            IntentUtil.installApk(apkUri, this);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 校验下载的apk与当前应用包名及签名一致
     */
    private boolean isSignedAsThisApp(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // Rejects an archive that can't be parsed, names a different package or carries no
            // signatures.
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
                return false;
            }
            PackageInfo current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same count and order of signatures, each equal to the
            // installed one; an installed app without signatures also yields false.
            return current.signatures != null && current.signatures.length > 0
                    && Arrays.equals(archive.signatures, current.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 设置界面的跳转点击事件处理
     */
    private void processTogo() {
        // The button lets the user skip the one-second wait, and the delayed message 0 is still
        // sent either way.
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAsAccount();
            }
        });
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 跳转到主界面
     */
    void loginAsAccount() {
        // When the account store holds no true name, the preset name from parsePresetInfo is used,
        // and that may be null.
        String defaultAccount = AccountDBUtil.getDefaultAccount(this);
        String defaultTruename = AccountDBUtil.getDefaulTruename(this);
        if (TextUtils.isEmpty(defaultTruename)) {
            defaultTruename = defaultName;
        }
        // isInfoFirst chooses BottomMenuActivity when true and DownloadContentActivity otherwise;
        // finish() removes the splash so that Back doesn't return to it.
        boolean infoFirst = SettingsSPUtil.isInfoFirst(this);
        // Both screens get the stored account as user code and the true name.
        if (infoFirst) {
            Intent intent = new Intent(this, BottomMenuActivity.class);
            intent.putExtra("usercode", defaultAccount);
            intent.putExtra("truename", defaultTruename);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, DownloadContentActivity.class);
            intent.putExtra("usercode", defaultAccount);
            intent.putExtra("truename", defaultTruename);
            startActivity(intent);
            finish();
        }
    }
}
