/*
 * Prepares a user's resource pack and then opens the scan screen. The code reads the "usercode"
 * extra. If the user folder already holds more than two entries, it starts the scan after one
 * second. Otherwise it posts the stored pack version to the server, downloads the newer zip it
 * names, unpacks it on a worker thread, and then starts the scan. Download progress (shown as
 * 0–80%) and unpack progress (80–100%) both go through updateProgress into the loading view and
 * notice text. A looping video plays on a SurfaceView while this runs, with the music stream muted
 * until onDestroy.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.AnimationUtils;
import com.Brilatix.MagicScan.util.BackgroundService;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.widget.SakulaLoadingView;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements SurfaceHolder.Callback so the video surface's lifecycle attaches, starts and releases
 * the shared player.
 */
public class CopyOfPrepareResourceActivity extends Activity implements SurfaceHolder.Callback {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so these two
        // calls must stay ahead of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.prepareresource);
        this.loadingView = (SakulaLoadingView) this.findViewById(R.id.sakula_loading);
        // Runs after loadingView is assigned, because updateProgress, reached from the download
        // path, writes to it.
        this.reload();
    }

    protected void onResume() {
        super.onResume();
        // The player is null on the first resume and again after surfaceDestroyed releases it, so
        // coming back to the screen builds a new one.
        if (this.player == null)
            this.initMediaplayer();
    }

    protected void onStop() {
        super.onStop();
    }

    private void initMediaplayer() {
        this.player = MediaPlayer.create(this, R.raw.yanshi);
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);    //将媒体音量设置为静音
        // Mutes the whole music stream for the device, not just this player, and only onDestroy
        // unmutes it.
        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
        this.player.setLooping(true);
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops only the queued launch messages from handler, so a destroyed screen does not open
        // the scan activity later.
        handler.removeCallbacksAndMessages(null);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    private void initView() {
        SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.download_video_bg);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGB_888);
        View mFanView = this.findViewById(R.id.fan_pic);
        // Spins the fan image endlessly, one turn every 1500 ms.
        RotateAnimation rotateAnimation = AnimationUtils.initRotateAnimation(false, 1500L, true, Animation.INFINITE);
        mFanView.startAnimation(rotateAnimation);
        this.notiView = (TextView) this.findViewById(R.id.txt_download_noti);
        this.notiView.setText("下载即将开始");
    }

    private void simulateProgress() {
        this.simulateHandler.sendEmptyMessage(0);
    }

    private void reload() {
        // 获取加载参数 判断是否合法
        if (this.getIntent().getExtras().containsKey("usercode")) {
            this.userName = this.getIntent().getStringExtra("usercode");
            // An empty code still schedules the scan launch in three seconds, and setup continues.
            // getResouceUrl then sends no request, because its guard rejects an empty userName.
            if (this.userName.length() == 0) {
                this.startMosao();
            }
        }
        this.initView();
        //分别处理不同流程 1.检测本地存在包检测包完整性 2.获取更新地址
        if (checkLocalResouce()) { // 本地资源存在 直接启动
            // Sends what 1 rather than 0, so handler launches the scan without writing a pack
            // version back to the database.
            handler.sendEmptyMessageDelayed(1, 1000);
        } else { // 本地资源不存在 开始下载更新
            getResouceUrl();
        }
        Toast.makeText(this, "准备魔扫资源", Toast.LENGTH_SHORT).show();

    }


    /**
     * POSTs userCode and updateState (the stored version, or "-1" when none is stored) on a
     * background thread, then acts on the server's JSON state.
     */
    void getResouceUrl() {
        // 获取魔扫资源包地址
        AsyncTask<String, Integer, String> loginRequest = new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
                BasicNameValuePair pairOne = new BasicNameValuePair("userCode", params[0]);
                String truename = "";
                String ver = AccountDBUtil.getResourceVer(userName,truename);
                // With no stored version the record is cleared and "-1" is sent in its place.
                if (!StringUtil.notNullOrEmpty(ver)) {
                    AccountDBUtil.clearResourceVer(userName,truename);
                    ver = "-1";
                }
                BasicNameValuePair pairTwo = new BasicNameValuePair("updateState", ver);
                pairs.add(pairOne);
                pairs.add(pairTwo);
                // The "error" sentinel survives only when the POST throws, which lets
                // onPostExecute tell a network failure apart from an empty or "-1" reply.
                String ackBack = "error";
                try {
                    ackBack = HttpUtil.PostMethod("http://api.example/Mobile_App/ms.ashx?t=GetResourcesByUserCode", pairs);
                } catch (Exception exce) {
                    exce.printStackTrace();
                }
                return ackBack;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result.equals("error")) {
                    Toast.makeText(CopyOfPrepareResourceActivity.this, "网络请求错误 请重试", Toast.LENGTH_LONG).show();
                } else if (!StringUtil.notNullOrEmpty(result) || result.equals("-1")) {
                    Toast.makeText(CopyOfPrepareResourceActivity.this, "未获取到魔扫资源", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jo = JSONObject.parseObject(result);
                        String state = jo.getString("state");
                        // State 0 carries a version number in typenum. newpack is downloaded only
                        // when that number is strictly greater than the stored one: server 5
                        // against stored 3 downloads, while 5 against 5 does nothing and does not
                        // launch.
                        if (Integer.parseInt(state) == 0) {
                            resourceVer = jo.getString("typenum");
                            nickName = jo.getString("name");
                            if (Integer.parseInt(resourceVer) != Integer.MIN_VALUE){

                            }
                            if (Integer.parseInt(resourceVer) > Integer.parseInt(AccountDBUtil.getResourceVer(userName,""))) {
                                String zipUrl = jo.getString("newpack");
                                downloadNewzip(zipUrl);
                            }
                        } else if (Integer.parseInt(state) == 2) {
                            resourceVer = AccountDBUtil.getResourceVer(userName,"");
                            if (CopyOfPrepareResourceActivity.this.checkLocalResouce()) {
                                startMosao();
                            } else {
                                // 需要重新请求下载
                                FileUtil.delete(PathUtil.getUserRootPath(userName));
                                AccountDBUtil.clearResourceVer(userName,"");
                                CopyOfPrepareResourceActivity.this.getResouceUrl();
                            }
                        }
                    } catch (Exception ex1) {
                        // json解析错误
                        MyLog.e("Json Exception json str is " + result);
                        ex1.printStackTrace();
                    }
                }

            }
        };
        if (StringUtil.notNullOrEmpty(userName)) {
            loginRequest.execute(new String[]{userName});
        }
    }

    /**
     * True only when the user folder exists and lists more than two entries. A folder holding just
     * resource.zip and one other file counts as missing.
     */
    protected boolean checkLocalResouce() {
        boolean res = false;
        File root = new File(PathUtil.getUserRootPath(userName));
        if (root.exists()) {
            if (root.list().length > 2) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Downloads the pack as resource.zip in the user folder, streaming percentages to the UI, then
     * hands the file to unzipResource.
     */
    void downloadNewzip(String url) {
        AsyncTask<String, Integer, String> downloadTask = new AsyncTask<String, Integer, String>() {
            // Written from the onError callback and read once downloadTask returns, to decide
            // between the zip path and the empty failure result.
            boolean failed;// set when the download reports an error

            @Override
            protected String doInBackground(String... params) {
                String urlStr = params[0];
                if (StringUtil.notNullOrEmpty(urlStr)) {
                    try {
                        File localFile = FileUtil.makeFile(PathUtil.getUserRootPath(userName) + "resource.zip");
                        if (localFile == null) {
                            return "";
                        }
                        BackgroundService.downloadTask(urlStr, localFile, new BackgroundService.PercentUpdate() {
                            @Override
                            public void updatePercent(int percent) {
                                // publishProgress carries the percent to onProgressUpdate on the
                                // main thread.
                                publishProgress( percent);
                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onError(String errorMsg) {
                                failed = true;
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "";
                    }
                }
                // An empty string is the failure signal that onPostExecute checks.
                return failed ? "" : PathUtil.getUserRootPath(userName) + "resource.zip";
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                CopyOfPrepareResourceActivity.this.updateProgress("download", values[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (StringUtil.notNullOrEmpty(result)) {
                    Toast.makeText(CopyOfPrepareResourceActivity.this, R.string.download_finish, Toast.LENGTH_SHORT).show();
                    unzipResource(result);
                } else {
                    Toast.makeText(CopyOfPrepareResourceActivity.this, R.string.download_faile, Toast.LENGTH_LONG).show();
                }

            }

        };
        if (StringUtil.notNullOrEmpty(url)) {
            downloadTask.execute(url);
        }


    }

    /**
     * Unpacks the pack into the account's folder on a worker thread, each entry under its own name
     * only, so nothing lands outside the folder. progressHandler gets the percent and, at 100,
     * tidies the names and starts the scan.
     */
    void unzipResource(final String zipPath) {
        new Thread() {
            public void run() {
                String destPath = PathUtil.getUserRootPath(userName);
                try {
                    ZipFile zipFile = new ZipFile(zipPath);
                    int done = 0;
                    for (ZipEntry entry : Collections.list(zipFile.entries())) {
                        // The percent is taken before each entry, with directories counted. Four
                        // entries give 0, 25, 50 and 75, so 100 is never reached inside the loop
                        // and only the final message finishes the job.
                        progressHandler.obtainMessage(1, done++ * 100 / zipFile.size(), 0, destPath).sendToTarget();
                        if (entry.isDirectory())
                            continue;
                        InputStream in = zipFile.getInputStream(entry);
                        // Paths are flattened: "a/b/c.png" is written as "c.png", and entries
                        // sharing a base name overwrite one another.
                        FileOutputStream out = new FileOutputStream(new File(destPath, new File(entry.getName()).getName()));
                        byte[] buffer = new byte[1024 * 10];
                        int len;
                        while ((len = in.read(buffer)) != -1)
                            out.write(buffer, 0, len);
                        out.close();
                        in.close();
                    }
                    zipFile.close();
                    // This 100 message makes progressHandler rename the files and schedule the
                    // launch.
                    progressHandler.obtainMessage(1, 100, 0, destPath).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The toast must run on the UI thread because this code is on the worker
                    // thread. After a failure nothing launches.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CopyOfPrepareResourceActivity.this, "解压失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Maps each phase onto one overall bar: download 50 becomes 40, unzip 50 becomes 90, and any
     * other type passes the value through unchanged.
     */
    protected  void updateProgress(String type, Integer value) {
        if (type.equals("download")) {
            value = (int) (0.8 * value);
            notiView.setText("正在下载资源文件 总体进度：" + value + "%");
        } else if (type.equals("unzip")) {
            value = (int) (80.0 + 0.2 * value);
            notiView.setText("正在解压资源文件 总体进度：" + value + "%");
        }
        loadingView.setProgress(value);
    }

    int progress = 0;

    /**
     * Each message bumps the shared progress counter and reposts a copy of itself every 500 ms
     * with the same what, so the loop runs until its messages are removed.
     */
    Handler simulateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progressValue = msg.arg1,what = msg.what;
            if (msg.what == 0) {
                // Only the download branch wraps back to 0, once the arg1 carried from the
                // previous tick reaches 100.
                if (progressValue >= 100) {
                    progress = 0;
                }
                updateProgress("download",progress++);
            } else {
                updateProgress("unzip",progress++);
            }

            Message message = new Message();
            message.what = msg.what;
            message.arg1 = progress;
            simulateHandler.sendMessageDelayed(message, 500);
        }
    };


    /**
     * Runs on the main thread. At 100 it clears any queued unzip messages, renames the unpacked
     * files in the destination folder, then calls startMosao.
     */
    Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String destPath = (String) msg.obj;
                int percent = msg.arg1;
                updateProgress("unzip",percent);
                if (percent == 100) {
                    removeMessages(1);
                    BackgroundService.renameResouces(destPath);

                    Toast.makeText(CopyOfPrepareResourceActivity.this, R.string.unzip_finish, Toast.LENGTH_SHORT).show();
                    startMosao();
                }
            }
        }
    };


    /**
     * Posts what 0 after three seconds, which saves resourceVer before the scan opens.
     */
    void startMosao() {
        handler.sendEmptyMessageDelayed(0, 3000);
    }


    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // the first message opens the scan once; any other still queued is dropped
            removeCallbacksAndMessages(null);
            // What 0 stores resourceVer as an int; a non-numeric value such as "" is printed and
            // the launch still goes ahead.
            if (msg.what == 0) {
                // 确认存储
                try {
                    AccountDBUtil.setResourceVer(userName,Integer.parseInt(resourceVer),"");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            // 启动魔扫
            MyApplication application = (MyApplication) CopyOfPrepareResourceActivity.this.getApplication();
            // The current user is recorded globally and also passed as "usercode" to the scan
            // screen.
            AccountMap.setUserName(userName);
            Intent intent = new Intent(CopyOfPrepareResourceActivity.this, ScanAndPlayActivity.class);
            intent.putExtra("usercode", userName);
            CopyOfPrepareResourceActivity.this.startActivity(intent);
            CopyOfPrepareResourceActivity.this.finish();
        }
    };

    MediaPlayer player;
    SakulaLoadingView loadingView;
    TextView notiView;
    /**
     * Defaults to "" so the length and notNullOrEmpty checks work before any extra is read.
     */
    String userName = "";
    /**
     * Version text from the server or the database, parsed only when handler saves it.
     */
    String resourceVer = "";
    String nickName = "";

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MyLog.e("surfaceCreated");
        // If the player has not been created yet, the surface stays blank and no video starts.
        if (player != null) {
            player.setDisplay(holder);
            player.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MyLog.e("surfaceDestroyed");
        player.stop();
        player.reset();
        player.release();
        // Nulling the field lets onResume create a fresh player for the next surface.
        player = null;
    }
}
