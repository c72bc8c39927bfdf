/*
 * Logs an account in, fetches each account's resource data and media files, and then opens a scan,
 * browse or item screen. onCreate needs mounted external storage and starts a LoginUtil login with
 * this activity as listener. A successful login first queues any missing xml and dat files for
 * each account. Each account's detail list is then fetched or reused, parsed into image and video
 * pairs, and checked against local files. Missing media goes into one static queue shared by all
 * accounts, and handlers show its progress on a circular view. When the queue ends, has nothing to
 * do, or the device is offline, startInfoView posts to the navigation handler, which picks the
 * next screen from the account's start index or its asset count.
 */
package com.Brilatix.MagicScan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.CircleCCProgress;
import com.Brilatix.MagicScan.util.DownloadQuere;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.LocalSourceScanUtil;
import com.Brilatix.MagicScan.util.LoginUtil;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.Brilatix.MagicScan.util.StandardDialog;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.UUID;
import com.Brilatix.MagicScan.widget.DialogToast;
import com.Brilatix.MagicScan.widget.WaittingDialog;
import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadContentActivity extends AppCompatActivity implements LoginUtil.OnLoginListener {
    /**
     * Keeps the screen on, dimmed, while downloads run. It is acquired in onResume and released in
     * onPause.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Account name from the "truename" extra, passed to LoginUtil.login in onCreate. It stays
     * empty when the extra is absent.
     */
    String typeinAccount = "";
    String typeinUsercode = "";
    AlertDialog waittingDialog;
    private
    HashMap<String, ImageAndVideoPair> titlesMap;
    AlertDialog dialog;
    /**
     * Shared by every account's media check. Each checkLocalAssets call adds its tasks and its own
     * listener here, and beginDownload runs them all in one pass. The field is static and is
     * replaced by a new queue on each onCreate that finds storage mounted.
     */
    private static DownloadQuere mediaDownloadQuere;
    /**
     * Holds only the per-account xml and dat files. The end of this queue triggers the detail-list
     * step.
     */
    DownloadQuere xmlDatDownloadQuere = new DownloadQuere();

    /**
     * Names of accounts that have entered loadResouces but have not finished checkLocalAssets.
     * beginDownload is only reached once this list is empty. It is recreated on each
     * getFullDatailData(String[]) call.
     */
    ArrayList<String> loadResourceTask;
    /**
     * Account names from the last successful login, read by the navigation handler to choose the
     * next screen. It is static, so it is shared across instances.
     */
    public static String[] trueNames = null;

    private MyApplication application;

    ArrayList<String> detailList = null;

    /**
     * Work starts only when external storage is mounted: free space is checked, the account extras
     * are read, a fresh media queue is created and login begins. From then on the flow continues
     * in onLoginSuccess, onFail or onNoticeMessage. Without mounted storage a notice is shown and
     * the screen closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_content);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DOWNLOAD");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            testSdCard();

            if (getIntent().hasExtra("usercode")) {
                typeinUsercode = getIntent().getStringExtra("usercode");
            }

            if (getIntent().hasExtra("truename")) {
                typeinAccount = getIntent().getStringExtra("truename");
            }

            application = (MyApplication) getApplication();

            // The field is static, so a new queue here drops tasks and listeners left by an
            // earlier instance.
            mediaDownloadQuere = new DownloadQuere();


            LoginUtil.getInstanceof().login(this, typeinAccount, this);

        } else {
            DialogToast.makeText(this, "未检测到外置存储，请检查SD卡", 3500).show();
            finish();
        }


    }

    /**
     * Touches outside the window are consumed here and never reach the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Queues each account's missing xml and dat files, then moves on to the detail lists when that
     * queue ends. The try wraps the whole loop, so a DbException for one account leaves the
     * accounts after it unqueued, while the queue still runs with what was added.
     */
    private void downloadXmlData(final String[] truenames) {

        try {
            for (String truename : truenames) {
                downloadDatXml(truename);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        xmlDatDownloadQuere.addQuereStateListener(new DownloadQuere.QuereStateListener() {
            @Override
            public void onTaskBegin(String tag, String url) {
            }

            @Override
            public void onTaskCancle(String tag, String url) {

            }

            @Override
            public void onTaskFinish(String fileLocatedPath) {
                MyLog.e(fileLocatedPath + " 下载完成==============");
            }

            @Override
            public void onTaskWorking(String tag, int progrss) {
            }

            // Continues with every account that was passed in, not only those that had files to
            // download.
            @Override
            public void onQuereFinish() {
                getFullDatailData(truenames);
            }

            @Override
            public void onTaskError(String taskTag, String url) {
                MyLog.e("download error url is " + url);
            }
        });
        // An empty queue would never report its end, so the next step is called directly.
        if (xmlDatDownloadQuere.size() > 0) {
            xmlDatDownloadQuere.execute();
        } else {
            getFullDatailData(truenames);
        }

    }

    //下载xml和dat文件
    void downloadDatXml(final String truename) throws DbException {
        // The server root comes from the account's stored resource host and the local folder from
        // its user name. Each file is queued only when it is missing, so existing copies are kept
        // as they are. The URL is resourceRoot plus "/Brilatix_Test.xml", since File.separator is
        // "/" on Android.
        String resourceRoot = AccountDBUtil.getResourceHost(truename);
        String userName = AccountDBUtil.getAccountInfoByTruename(truename).getUsername();
        String rootPath = PathUtil.getUserRootPath(userName);
        File xmlFile = new File(rootPath + File.separator + "Brilatix_Test.xml");
        File datFile = new File(rootPath + File.separator + "Brilatix_Test.dat");
        if (!xmlFile.exists()) {
            DownloadQuere.DownloadTaskEntity taskEntity = new DownloadQuere.DownloadTaskEntity();
            String url = resourceRoot + File.separator + "Brilatix_Test.xml";
            taskEntity.setUrl(url);
            taskEntity.setDestPath(xmlFile.getAbsolutePath());
            xmlDatDownloadQuere.addTask("xml", taskEntity);
        }

        if (!datFile.exists()) {
            DownloadQuere.DownloadTaskEntity taskEntity = new DownloadQuere.DownloadTaskEntity();
            String url = resourceRoot + File.separator + "Brilatix_Test.dat";
            taskEntity.setUrl(url);
            taskEntity.setDestPath(datFile.getAbsolutePath());
            xmlDatDownloadQuere.addTask("dat", taskEntity);
        }

    }

    /**
     * Acquiring here and releasing in onPause keeps the wake lock held only while the activity is
     * in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }


    /**
     * Shows the dialog for setting a security question. Its buttons are handled by
     * PopupDialogClickListener for this account.
     */
    private void popupSetquestionDialog(final String truename) {

        dismissWaittingDialog();
        StandardDialog.getInstance(DownloadContentActivity.this, StandardDialog.TAG_SETQUESTION
                , getLayoutInflater().inflate(R.layout.set_question, null)
                , new PopupDialogClickListener(truename));
    }

    /**
     * The built dialog is kept in the dialog field so the question text can be written into its
     * txt_anw_question view.
     */
    private void popupAnswerquestionDialog(final String truename, String question) {
        dismissWaittingDialog();
        dialog = StandardDialog.getInstance(DownloadContentActivity.this, "TAG_ANWQUESTION"
                , getLayoutInflater().inflate(R.layout.anw_question, null)
                , new PopupDialogClickListener(truename));
        TextView queTxt = (TextView) dialog.findViewById(R.id.txt_anw_question);
        queTxt.setText(question);

    }

    /**
     * Called by LoginUtil with the account names for this login. It stores them for the navigation
     * handler and starts the xml/dat step. The first name is logged, so the array must hold at
     * least one entry.
     */
    @Override
    public void onLoginSuccess(String[] truename) {
        MyLog.e("onLoginSuccess truename is " + truename[0]);
        trueNames = truename;
        downloadXmlData(truename);
    }

    /**
     * When login fails, this account is made the default and the user is sent back to
     * SplashActivity, closing this screen.
     */
    @Override
    public void onFail(String truename, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        AccountDBUtil.setDefaultAccount(DownloadContentActivity.this, truename);
        Intent intent = new Intent(DownloadContentActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Routes login notices by type. "TAG_ANWQUESTION" shows the question to answer, with notice as
     * its text. "SET_QUESTION" asks for a new question and answer. Any other type is ignored.
     */
    @Override
    public void onNoticeMessage(String truename, String type, String notice) {
        if (type.equals("TAG_ANWQUESTION")) {
            popupAnswerquestionDialog(truename, notice);
        } else if (type.equals("SET_QUESTION")) {
            popupSetquestionDialog(truename);
        }
    }

    private void dismissWaittingDialog() {
        if (waittingDialog != null) {
            waittingDialog.dismiss();
        }
    }

    /**
     * Creates the waiting dialog only once and reuses it on later calls.
     */
    private void showWaittingDialog() {
        if (waittingDialog == null) {
            waittingDialog = new WaittingDialog(DownloadContentActivity.this).create();
        }
        waittingDialog.show();
    }


    /**
     * Handles both question dialogs. The two are told apart by the positive button's text: if it
     * matches the set_question string, the question and answer fields are read; otherwise only the
     * answer field is read.
     */
    class PopupDialogClickListener implements DialogInterface.OnClickListener {

        String truename = null;

        public PopupDialogClickListener(String truename) {
            this.truename = truename;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            AlertDialog dialog = (AlertDialog) dialogInterface;
            String btnStr = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
            if (i == DialogInterface.BUTTON_POSITIVE) {
                if (btnStr.equals(getString(R.string.set_question))) {

                    EditText edtSetQue = (EditText) dialog.findViewById(R.id.edt_set_quesetion);
                    EditText edtSetAnw = (EditText) dialog.findViewById(R.id.edt_set_answer);
                    String que = edtSetQue.getText().toString();
                    String anw = edtSetAnw.getText().toString();
                    // Both texts must be 1 to 20 characters long. A 21-character question or an
                    // empty answer shows the hint and sends nothing.
                    if (que.length() > 20 || !StringUtil.notNullOrEmpty(que) || !StringUtil.notNullOrEmpty(anw) || anw.length() > 20) {
                        DialogToast.showMessageDialog(DownloadContentActivity.this, "请输入20字以内的问题以及答案", 3500);
                    } else {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("identifier", truename);
                        params.addBodyParameter("UUID", UUID.getUUIDNoNULL(DownloadContentActivity.this));
                        params.addBodyParameter("question", que);
                        params.addBodyParameter("answer", anw);
                        // Posts the account name as identifier, the device UUID, the question and
                        // the answer.
                        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://backend.example/Mobile_App/ms.ashx?t=SetQuestion", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dismissWaittingDialog();
                                try {
                                    // The parsed reply goes back into LoginUtil with this activity
                                    // as listener. Login therefore resumes from the server's
                                    // answer and can again end in onLoginSuccess, onFail or
                                    // another notice.
                                    LoginUtil.getInstanceof().loginWithJsonObject(JSON.parseObject(responseInfo.result), DownloadContentActivity.this, truename, DownloadContentActivity.this);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                DialogToast.showMessageDialog(DownloadContentActivity.this, "设置问题失败", 3500);
                            }
                        });
                        // send is asynchronous, so the waiting dialog is shown after the call and
                        // dismissed in onSuccess.
                        showWaittingDialog();

                    }
                } else {
                    EditText edtAnw = (EditText) dialog.findViewById(R.id.edt_anw_quesetion);
                    String ans = edtAnw.getText().toString();
                    // Same rule as above: the answer must be 1 to 20 characters long.
                    if (ans.length() > 20 || !StringUtil.notNullOrEmpty(ans)) {
                        DialogToast.showMessageDialog(DownloadContentActivity.this, "请输入20字以内的答案", 3500);
                    } else {
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("identifier", truename);
                        params.addBodyParameter("UUID", UUID.getUUIDNoNULL(DownloadContentActivity.this));
                        params.addBodyParameter("answer", ans);

                        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://backend.example/Mobile_App/ms.ashx?t=AnswerQuestions", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dismissWaittingDialog();
                                try {
                                    LoginUtil.getInstanceof().loginWithJsonObject(JSON.parseObject(responseInfo.result), DownloadContentActivity.this, truename, DownloadContentActivity.this);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                DialogToast.showMessageDialog(DownloadContentActivity.this, "设置问题失败", 3500);
                            }
                        });
                        showWaittingDialog();
                    }
                }
            } else if (i == DialogInterface.BUTTON_NEGATIVE) {
                dialogInterface.dismiss();
            }
        }
    }

    /**
     * Only warns when FileUtil.getSDLeftSpace reports 200 or less. onCreate carries on either way.
     */
    private void testSdCard() {
        if (FileUtil.getSDLeftSpace() <= 200) {
            DialogToast.makeText(this, "SD卡剩余容量不足200mb，请保证更多的空间用来下载魔扫资源", 3500).show();
        }
    }

    /**
     * With the network available, each account's detail list is fetched or reused. Offline, the
     * account is marked pending and its saved list is scanned at once. Network state is checked
     * again for each account.
     */
    private void getFullDatailData(final String[] names) {
        // A new list is made on each call, so pending names from an earlier round are dropped.
        loadResourceTask = new ArrayList<>();
        for (String truename : names) {
            if (NetStateTool.isNetWorkingEnable(this)) {
                getFullDatailData(truename);
            } else {
                loadResourceTask.add(truename);
                loadResouces(truename);
            }
        }

    }


    /**
     * Removes the account from detailList and returns true once no names remain in it.
     */
    private synchronized boolean checkDetailDownloadState(String truename) {
        if (detailList.contains(truename)) {
            detailList.remove(truename);
        }
        boolean res = false;
        if (detailList.size() == 0) {
            res = true;
        }
        return res;
    }

    /**
     * Reuses the saved detail list when FileUtil.isValid accepts its path. Otherwise the list is
     * requested with UserCode set to the account name.
     */
    private void getFullDatailData(final String truename) {
        String path = "";
        try {
            // the saved item list is kept under the account's user name, where it is written below
            path = PathUtil.getFullUsersVideoTitlesPath(AccountDBUtil.getAccountInfoByTruename(truename).getUsername());
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (!FileUtil.isValid(path)) {
            HttpUtils httpUtils = new HttpUtils();
            // A cache size of 0 keeps xUtils from answering the request from its own cache.
            httpUtils.configHttpCacheSize(0);
            RequestParams params = new RequestParams();
            params.addBodyParameter("UserCode", truename);
            httpUtils.send(HttpRequest.HttpMethod.GET, "http://backend.example/Mobile_App/ms.ashx?t=GetPhotosFullDetail", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String titleList = responseInfo.result;
                    // An empty reply, or an IOException or DbException while saving, still
                    // continues to loadResouces, which then works from whatever file is on disk.
                    if (titleList != null && titleList.length() > 0) {
                        try {
                            // The reply string is turned into bytes with the platform's default
                            // charset and copied to the file in 10 KB chunks.
                            byte[] content = titleList.getBytes();
                            ByteArrayInputStream bis = new ByteArrayInputStream(content);
                            String userName = AccountDBUtil.getAccountInfoByTruename(truename).getUsername();
                            File file = FileUtil.makeFile(PathUtil.getFullUsersVideoTitlesPath(userName));
                            FileOutputStream fos = new FileOutputStream(file);
                            byte[] bytes = new byte[1024 * 10];
                            int len = 0;
                            while ((len = bis.read(bytes)) != -1) {
                                fos.write(bytes, 0, len);
                            }
                            fos.flush();
                            fos.close();
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // The account is marked pending before scanning, so the queue cannot start
                    // until this account's checkLocalAssets removes it.
                    loadResourceTask.add(truename);
                    loadResouces(truename);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed request shows a notice and closes the screen without touching other
                    // accounts' work.
                    Toast.makeText(DownloadContentActivity.this, "下载失败,请重试", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        } else {
            loadResourceTask.add(truename);
            loadResouces(truename);
        }


    }

    /**
     * Parses the account's saved detail list through LocalSourceScanUtil. The results arrive
     * through the watcher callbacks below.
     */
    private void loadResouces(final String truename) {

        new LocalSourceScanUtil().scanLocalByDetail(truename, new LocalSourceScanUtil.ResourceBindWatcher() {
            @Override
            public void onResourceBound(String truename) {
            }

            @Override
            public void onFullInfoParsed(String truename, HashMap<String, ImageAndVideoPair> pairs) {
                MyLog.e("onFullInfoParsed  truename == " + truename);
                for (Iterator it = pairs.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    ImageAndVideoPair pair = pairs.get(key);
                    MyLog.e(" key is " + key + "   info:   " + pair.toString());
                }
                // Stores the parsed pairs under this account before the local check, so later
                // progress updates can find them with ResourceMap.getARAssets.
                ResourceMap.setARAssets(truename, pairs);
                MyApplication myApp = (MyApplication) getApplication();
                myApp.containARAssets();
                try {
                    MyLog.e("checkLocalAssets");
                    // checkLocalAssets queues missing media and, at its end, removes this account
                    // from loadResourceTask. The size check below relies on that removal.
                    checkLocalAssets(truename, pairs);
                } catch (DbException e) {
                    MyLog.e("checkLocalAssets exception " + e.toString());
                    e.printStackTrace();
                }
                if (NetStateTool.isNetWorkingEnable(DownloadContentActivity.this)) {
                    // The queue starts only when no account is still pending. For example, when
                    // two accounts are both pending, the first callback leaves one name in the
                    // list and only the later callback calls beginDownload.
                    if (loadResourceTask.size() < 1) {
                        beginDownload();
                    }
                } else {
                    // Offline, nothing is downloaded and navigation starts right away.
                    startInfoView();
                }
            }

            @Override
            public void onFullInfoNotExists(final String truename) {
                // On the UI thread, the user is told the data is incomplete and the detail list is
                // requested again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DownloadContentActivity.this, "数据不完整，请重试", Toast.LENGTH_LONG).show();
                        getFullDatailData(truename);
                    }
                });
            }
        });
    }


    /**
     * Adds this account's listener to the shared queue and compares every pair with the local
     * files. Missing files become queued tasks. Pairs whose files exist get their paths rewritten
     * to the local copies.
     */
    private void checkLocalAssets(final String truename, HashMap<String, ImageAndVideoPair> titlesMap) throws DbException {
        String userName = AccountDBUtil.getAccountInfoByTruename(truename).getUsername();

        MyLog.e("====checkLocalAssets====");
        // The listener turns queue callbacks into progressHandler messages, so the progress view
        // is changed from the handler's main-thread looper.
        mediaDownloadQuere.addQuereStateListener(new DownloadQuere.QuereStateListener() {
            @Override
            public void onTaskFinish(String fileLocatedPath) {
                MyLog.e("itemDownload onSuccess");
                Message msg = progressHandler.obtainMessage(TASK_FINISH);
                Bundle data = new Bundle();
                data.putString("truename", truename);
                data.putString("tag", fileLocatedPath);
                msg.setData(data);
                msg.obj = fileLocatedPath;
                msg.sendToTarget();
            }

            @Override
            public void onTaskWorking(String tag, int progrss) {
                MyLog.e("itemDownload onLoading");
                Message msg = progressHandler.obtainMessage(TASK_PROCESS);
                msg.obj = tag;
                msg.arg1 = progrss;
                msg.sendToTarget();


            }

            @Override
            public void onTaskError(String tag, String url) {
                MyLog.e("itemDownload onFailure url is " + url);
                // The partial file's name comes from the URL's last segment: ".../media/a.mp4"
                // gives the user root plus "/a.mp4", which is deleted if it exists.
                String[] parts = url.split("/");
                String dest = PathUtil.getUserRootPath(userName) + File.separator + parts[parts.length - 1];
                File destFile = new File(dest);
                if (destFile.exists()) {
                    FileUtil.delete(destFile.getAbsolutePath());
                }
                progressHandler.sendEmptyMessage(TASK_ERROR);
            }

            @Override
            public void onTaskCancle(String tag, String url) {
                String[] parts = url.split("/");
                String dest = PathUtil.getUserRootPath(userName) + File.separator + parts[parts.length - 1];
                File destFile = new File(dest);
                if (destFile.exists()) {
                    FileUtil.delete(destFile.getAbsolutePath());
                }
            }

            @Override
            public void onTaskBegin(String tag, String url) {
                MyLog.e("itemDownload onStart");
                android.os.Message msg = progressHandler.obtainMessage(TASK_START);
                // The message carries the queue's key for this URL.
                msg.obj = mediaDownloadQuere.getTaskKey(url);
                msg.sendToTarget();
            }

            // Each account's listener starts navigation here, then clears every listener on the
            // shared queue.
            @Override
            public void onQuereFinish() {
                MyLog.e("下载完成");
                startInfoView();
                mediaDownloadQuere.removeAllStateListener();
            }
        });

        HashMap<String, ImageAndVideoPair> pairs = new HashMap<>();

        Iterator iterator = titlesMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ImageAndVideoPair pair = titlesMap.get(key);

            // A missing image is queued under its URL. An existing one has the pair's image path
            // set to the local file.
            File imageFile = new File(PathUtil.getDefaultResourcePath(userName, pair.getImgPath()));
            if (!imageFile.exists()) {
                DownloadQuere.DownloadTaskEntity entity = genDownloadEntity(pair.getImgPath(), userName);
                mediaDownloadQuere.addTask(entity.getUrl(), entity);
            } else {
                pair.setImgPath(PathUtil.getDefaultResourcePath(userName, pair.getImgPath()));
            }
            // Videos are handled only when the play style is "preSave". With any other style, the
            // video path is left unchanged and no video is queued.
            if (SettingsSPUtil.getPlayStyle(DownloadContentActivity.this).equals("preSave")) {
                File videoFile = new File(PathUtil.getDefaultResourcePath(userName, pair.getVideoPath()));
                if (!videoFile.exists()) {
                    DownloadQuere.DownloadTaskEntity entity = genDownloadEntity(pair.getVideoPath(), userName);
                    mediaDownloadQuere.addTask(entity.getUrl(), entity);
                } else {
                    pair.setVideoPath(PathUtil.getDefaultResourcePath(userName, pair.getVideoPath()));
                }
            }

            // A non-empty ad URL ending in jpg, or ending in jpeg with no file at that URL taken
            // as a path, is compared against its local ad path.
            if (StringUtil.notNullOrEmpty(pair.getAdImageUrl())
                    && (pair.getAdImageUrl().endsWith("jpg") || pair.getAdImageUrl().endsWith("jpeg") && !(new File(pair.getAdImageUrl()).exists()))) {
                File adFile = new File(PathUtil.getAdImagePath(pair.getAdImageUrl()));
                if (!adFile.exists()) {
                    DownloadQuere.DownloadTaskEntity entity = new DownloadQuere.DownloadTaskEntity();
                    entity.setDestPath(PathUtil.getAdImagePath(pair.getAdImageUrl()));
                    entity.setUrl(pair.getAdImageUrl());
                    mediaDownloadQuere.addTask(entity.getUrl(), entity);
                } else {
                    pair.setAdImageUrl(PathUtil.getAdImagePath(pair.getAdImageUrl()));
                }
            }

            // The updated pairs are collected into a new map and passed to
            // ResourceMap.updateMaoInfo for this account.
            pairs.put(key, pair);
        }

        ResourceMap.updateMaoInfo(truename, pairs);
        // Removing the account here is what lets onFullInfoParsed start the queue. A DbException
        // thrown earlier leaves the account pending.
        loadResourceTask.remove(truename);
    }


    /**
     * Uses the remote path as the URL. The destination is the default resource path for the user
     * and that URL, which is the same path checkLocalAssets tests for existence.
     */
    private DownloadQuere.DownloadTaskEntity genDownloadEntity(String url, String currentUsername) {
        DownloadQuere.DownloadTaskEntity entity = new DownloadQuere.DownloadTaskEntity();
        entity.setUrl(url);
        entity.setDestPath(PathUtil.getDefaultResourcePath(currentUsername, url));
        return entity;

    }

    /**
     * With tasks queued, this shows the circular progress, records the starting count as the
     * progress denominator and runs the queue. With an empty queue it goes straight to navigation.
     */
    private synchronized void beginDownload() {
        if (mediaDownloadQuere.size() > 0) {
            viewVisibalHandler.sendEmptyMessage(0);
            taskCount = mediaDownloadQuere.size();
            mediaDownloadQuere.execute();
        } else if (mediaDownloadQuere.size() == 0) {
            startInfoView();
        }
    }


    /**
     * Number of tasks when the queue started, used as the denominator for overall progress.
     */
    private int taskCount = 0;

    /**
     * Receives the queue listener's messages on the main thread and updates the progress view and
     * the stored pairs.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == TASK_FINISH) {
                // Overall progress is the share of tasks no longer in the queue. With 10 at the
                // start and 4 left, it is 6 / 10 = 0.6.
                float percent = (float) (taskCount - mediaDownloadQuere.size()) / (float) taskCount;
                CircleCCProgress pb = (CircleCCProgress) findViewById(R.id.ccprogrss);
                pb.setTotalProgress(percent);

                Bundle bundle = msg.getData();
                String truename = bundle.getString("truename");
                String localpath = bundle.getString("tag");
                HashMap<String, ImageAndVideoPair> assets = ResourceMap.getARAssets(truename);
                // The finished file's tag, taken from its local path by StringUtil.getTag, picks
                // the pair. A found pair is refreshed by FileUtil.updateImageAndVideoCache and put
                // back under the same tag.
                String tag = StringUtil.getTag(localpath);
                ImageAndVideoPair pair = assets.get(tag);
                if (pair != null) {
                    pair = FileUtil.updateImageAndVideoCache(DownloadContentActivity.this, truename, pair);
                    ResourceMap.getARAssets(truename).remove(tag);
                    ResourceMap.getARAssets(truename).put(tag, pair);
                }


            } else if (msg.what == TASK_PROCESS) {
                CircleCCProgress pb = (CircleCCProgress) findViewById(R.id.ccprogrss);
                // arg1 is the task's percent, so 45 becomes 0.45 on the child progress.
                pb.setChildProgress((float) msg.arg1 / 100.0f);
            } else if (msg.what == TASK_ERROR) {
                // This flag is checked when navigating: any task error turns the next step into a
                // failure notice and closes the screen.
                downloadError = true;
            }
        }
    };

    boolean downloadError = false;

    /**
     * The first message swaps the spinner for the circular progress. Every message starts its
     * wave.
     */
    Handler viewVisibalHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                CircleCCProgress ccProgress = (CircleCCProgress) findViewById(R.id.ccprogrss);
                if (ccProgress.getVisibility() != View.VISIBLE) {
                    ccProgress.setVisibility(View.VISIBLE);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                }
                ccProgress.startWave();
            }
        }
    };


    /**
     * Message codes for progressHandler. The navigation handler below uses its own codes 0 and 1.
     */
    final int TASK_START = 0;
    final int TASK_PROCESS = 1;
    final int TASK_FINISH = 2;
    final int TASK_ERROR = 3;
    /**
     * Code 0 goes to the scan or browse screen chosen by the account's start index. Code 1 chooses
     * by how many assets the account has.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each account's download listener reports the end of the shared queue; once the screen
            // has gone on, the others are dropped.
            if (isFinishing()) {
                return;
            }
            if (msg.what == 0) {
                if (downloadError) {
                    Toast.makeText(DownloadContentActivity.this, "下载失败,请重试", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Intent intent = new Intent();
                    // Navigation needs a non-empty joined name list and a non-empty first name.
                    // Otherwise a notice is shown and the screen closes.
                    if (!TextUtils.isEmpty(StringUtil.arrayToStr(trueNames)) && !TextUtils.isEmpty(trueNames[0])) {
                        try {
                            AccountInfo accountInfo = AccountDBUtil.getAccountInfoByTruename(trueNames[0]);
                            AccountMap.setTruename(trueNames[0]);
                            // Start index "2" opens ScanAndPlayActivity with all names joined by
                            // StringUtil.arrayToStr. "3" opens BrowseActivity with the first name.
                            // Any other value leaves the intent without a component, so a notice
                            // is shown instead; the screen closes in every case.
                            if (accountInfo.getStartIndex().equals("2")) {
                                intent.setClass(DownloadContentActivity.this, ScanAndPlayActivity.class);
                                intent.putExtra("truename", StringUtil.arrayToStr(trueNames));
                            } else if (accountInfo.getStartIndex().equals("3")) {
                                intent.setClass(DownloadContentActivity.this, BrowseActivity.class);
                                intent.putExtra("truename", trueNames[0]);
                            }
                            intent.putExtra("usercode", accountInfo.getUsername());

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("title", getIntent().getStringExtra("title"));
                        if (intent.getComponent() != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(DownloadContentActivity.this, "帐号信息有误，无法登录", Toast.LENGTH_LONG).show();
                        }
                        finish();
                    } else {
                        Toast.makeText(DownloadContentActivity.this, "帐号信息有误，无法登录", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            } else if (msg.what == 1) {
                if (downloadError) {
                    Toast.makeText(DownloadContentActivity.this, "下载失败,请重试", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Intent intent = null;
                    if (!TextUtils.isEmpty(StringUtil.arrayToStr(trueNames)) && !TextUtils.isEmpty(trueNames[0])) {
                        try {
                            AccountInfo accountInfo = AccountDBUtil.getAccountInfoByTruename(trueNames[0]);
                            String truename = "";

                            // The ResourceMap key follows the same start-index rule: the joined
                            // names for "2", the first name for "3".
                            if (accountInfo.getStartIndex().equals("2")) {
                                truename = StringUtil.arrayToStr(trueNames);
                            } else if (accountInfo.getStartIndex().equals("3")) {
                                truename = trueNames[0];
                            }

                            AccountMap.setTruename(truename);


                            // One asset opens ScanItemActivity on its only key, and more than one
                            // opens BrowseActivity. With none, no screen is started and this one
                            // stays open.
                            if (ResourceMap.getARAssets(truename).size() == 1) {
                                intent = new Intent(DownloadContentActivity.this, ScanItemActivity.class);
                                intent.putExtra("imgId", ResourceMap.getARAssets(truename).keySet().iterator().next());
                            } else if (ResourceMap.getARAssets(truename).size() > 1) {
                                intent = new Intent(DownloadContentActivity.this, BrowseActivity.class);
                                intent.putExtra("truename", truename);
                            }
                            if (intent != null) {
                                intent.putExtra("usercode", accountInfo.getUsername());
                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                startActivity(intent);
                                finish();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(DownloadContentActivity.this, "帐号信息有误，无法登录", Toast.LENGTH_LONG).show();
                        finish();
                    }

                }

            }
        }
    };

    /**
     * Takes the code-0 route directly, without consulting the info-first setting.
     */
    void startMosao() {
        handler.sendEmptyMessage(0);
    }

    //根据设置决定先进入信息页还是直接跳转
    void startInfoView() {
        // When isInfoFirst is true, message 1 takes the asset-count route; otherwise message 0
        // takes the start-index route.
        if (SettingsSPUtil.isInfoFirst(DownloadContentActivity.this)) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(0);
        }

    }
}
