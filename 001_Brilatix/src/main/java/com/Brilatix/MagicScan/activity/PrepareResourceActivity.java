/*
 * Gets a user's scan resources onto external storage before opening ScanAndPlayActivity, with a
 * looping video on a SurfaceView behind the progress display. reload reads the user from the
 * intent and builds a DownloadQuere. It then posts to _handler, which scans local details on a
 * worker thread if the network is up, or else goes straight to startMosao. The scan callback fills
 * titlesMap, queues thumbnails, videos and album pictures, and starts the queue. Queue events go
 * through quereStateListener as messages to progressHandler, which updates the text and bars on
 * the main thread. When the queue finishes, or when there is nothing to download, startMosao
 * schedules handler to open the next screen.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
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
import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.AnimationUtils;
import com.Brilatix.MagicScan.util.DownloadQuere;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.LocalSourceScanUtil;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.URLPartUtil;
import com.Brilatix.MagicScan.widget.DialogToast;
import com.Brilatix.MagicScan.widget.HorizonalProgress;
import com.Brilatix.MagicScan.widget.SakulaLoadingView;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public class PrepareResourceActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Maps title keys to their image, video and album data. It is set only in onFullInfoParsed,
     * and progressHandler reads it to show the title of the task that is starting.
     */
    HashMap<String, ImageAndVideoPair> titlesMap;
    final String IMG_SUFFIX = ".jpg";
    final String VIDEO_SUFFIX = ".mp4";
    SakulaLoadingView loadingView;
    HorizonalProgress bp;
    MediaPlayer player;
    MyApplication application;
    PowerManager.WakeLock wakeLock;
    /**
     * These start empty and are replaced from the intent extras in reload when "usercode" is
     * present.
     */
    String userName = "", truename = "", resourceVer = "", nickName = "";
    String targetName;
    DownloadQuere downloadQuere;
    HttpUtils httpUtils;
    HttpHandler<File> httpHandler;
    TextView notiView;
    /**
     * what 0 is posted once by reload. initTitlesInfo does file work, so it runs on a new thread.
     * An IOException there is only printed, so no download and no startMosao follow from that
     * path.
     */
    Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (NetStateTool.isNetWorkingEnable(PrepareResourceActivity.this))
                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                initTitlesInfo();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                else
                    startMosao();
            }
        }
    };
    /**
     * Turns queue callbacks into progressHandler codes: 0 task begins, 1 percent progress, 2 task
     * finished, 3 task failed. A cancel only deletes the file, and queue completion goes to
     * startMosao.
     */
    private DownloadQuere.QuereStateListener quereStateListener = new DownloadQuere.QuereStateListener() {
        @Override
        public void onTaskWorking(String taskTag, int perent) {
            MyLog.e("itemDownload onLoading");
            Message msg = progressHandler.obtainMessage(1);
            msg.arg1 = perent;
            msg.sendToTarget();
        }

        @Override
        public void onTaskFinish(String taskTag) {
            MyLog.e("itemDownload onSuccess");
            Message msg = progressHandler.obtainMessage(2);
            msg.obj = taskTag;
            msg.sendToTarget();
        }

        @Override
        public void onTaskError(String taskTag, String url) {
            MyLog.e("itemDownload onFailure");
            // Rebuilds the destination from the last URL segment. For example, a URL ending in
            // "/x/clip.mp4" maps to the user root path plus "/clip.mp4". A file there is deleted
            // so a partial download does not remain.
            String[] parts = url.split("/");
            String dest = PathUtil.getUserRootPath(userName) + File.separator + parts[parts.length - 1];
            File destFile = new File(dest);
            if (destFile.exists())
                FileUtil.delete(destFile.getAbsolutePath());
            // Code 3 makes progressHandler call execute again, which retries the queue after a
            // failure.
            progressHandler.sendEmptyMessage(3);//下载失败，重试
        }

        @Override
        public void onTaskCancle(String taskTag, String url) {
            String[] parts = url.split("/");
            String dest = PathUtil.getUserRootPath(userName) + File.separator + parts[parts.length - 1];
            File destFile = new File(dest);
            if (destFile.exists())
                FileUtil.delete(destFile.getAbsolutePath());
        }

        @Override
        public void onTaskBegin(String taskTag, String url) {
            MyLog.e("itemDownload onStart");
            Message msg = progressHandler.obtainMessage(0);
            // Sends the task key rather than the URL, because progressHandler looks the key up in
            // titlesMap to find a display name.
            msg.obj = downloadQuere.getTaskKey(url);
            msg.sendToTarget();
        }

        @Override
        public void onQuereFinish() {
            MyLog.e("下载完成");
            startMosao();
        }
    };
    /**
     * what 0 shows the total bar with max totalTask and counts as finished the tasks no longer in
     * the queue. For example, a total of 10 with 7 still queued shows 3 finished. Any other code
     * shows the damaged-database dialog, which concatAssertAndTitlesInfo sends when an asset entry
     * is null.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int totalTask = msg.arg1;
                bp.setVisibility(View.VISIBLE);
                bp.setMax(totalTask);
                bp.setFinishedCount(totalTask - downloadQuere.size());
            } else {
                DialogToast.showMessageDialog(PrepareResourceActivity.this, "数据库损坏 请重新下载", 3500);
            }
        }
    };
    int progress = 0;
    /**
     * Re-posts itself every 500 ms with the same what, so once started it never stops. what 0
     * feeds "download" and resets progress to 0 once the carried value reaches 100. Any other what
     * feeds "unzip". Each pass shows progress and then increments it, so 0 is shown first and the
     * next message carries 1.
     */
    Handler simulateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progressValue = msg.arg1;
            int what = msg.what;
            if (msg.what == 0) {
                if (progressValue >= 100)
                    progress = 0;
                updateProgress("download", progress++);
            } else {
                updateProgress("unzip", progress++);
            }
            Message message = new Message();
            message.what = msg.what;
            message.arg1 = progress;
            simulateHandler.sendMessageDelayed(message, 500);
        }
    };
    /**
     * Runs on the main thread, so the view updates here are safe from queue callbacks on other
     * threads.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyLog.e("progressHandler what == " + msg.what);
            if (msg.what == 0) {
                String target = (String) msg.obj;
                String title = "暂未获取视频标题";
                if (titlesMap.containsKey(target)) {
                    title = titlesMap.get(target).getShowName();
                }
                notiView.setText("开始下载:" + title);
            } else if (msg.what == 1) {
                int percent = msg.arg1;
                loadingView.setProgress(percent);
            } else if (msg.what == 2) {
                // stepIn advances the total bar only when it is visible, which happens after
                // showTotalProgreebar has been called.
                if (bp != null && bp.getVisibility() == View.VISIBLE)
                    bp.stepIn();
            } else if (msg.what == 3) {
                downloadQuere.execute();
            }
        }
    };
    /**
     * Any message navigates on with the usercode and truename extras and then closes this screen.
     * startMosao posts it after 3 s, while Back posts it at once. The first to arrive removes the
     * others still queued, so the next screen opens once.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            removeMessages(0);
            if (msg.what == 0) {
            }
            MyApplication application = (MyApplication) getApplication();
            AccountMap.setUserName(truename);
            Intent intent = new Intent(PrepareResourceActivity.this, ScanAndPlayActivity.class);
            intent.putExtra("usercode", userName);
            intent.putExtra("truename", truename);
            startActivity(intent);
            finish();
        }
    };
    /**
     * Only warns when the reported free space is 200 or less. Loading goes on either way.
     */
    private void testSdCard(){
        long sdLeftSpace = FileUtil.getSDLeftSpace();
        if (sdLeftSpace <= 200)
            DialogToast.makeText(PrepareResourceActivity.this,"SD卡剩余容量不足200mb，请保证更多的空间用来下载魔扫资源",3500).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.prepareresource);
        // All setup, including the wake lock, happens only when external storage is mounted.
        // Otherwise the user is told and the screen closes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            testSdCard();
            application = (MyApplication) getApplication();
            httpUtils = new HttpUtils();
            targetName = getIntent().getStringExtra("target");
            loadingView = (SakulaLoadingView) findViewById(R.id.sakula_loading);
            bp = (HorizonalProgress) findViewById(R.id.pb_block);
            reload();
            PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "prepare_resource");
        } else {
            DialogToast.makeText(this, "未检测到外置存储，请检查SD卡", 3500).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (player == null)
            initMediaplayer();
        // A partial wake lock keeps the CPU running so downloads continue with the screen off. It
        // is released in onStop, so a resume without a stop does not take it again.
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the lock taken in onResume, so it is held only while the screen is started.
        wakeLock.release();
    }

    private void initMediaplayer() {
        // A new looping player is created on a resume when there is none, as at the start or after
        // surfaceDestroyed. Playback waits for surfaceCreated, since setDisplay needs a holder.
        player = MediaPlayer.create(this, R.raw.yanshi);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(true);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                MyLog.e("onCompletion");

            }
        });
    }

    /**
     * Starts the simulateHandler loop in download mode, counting from the current progress value.
     */
    private void simulateProgress() {
        simulateHandler.sendEmptyMessage(0);
    }

    /**
     * A fresh queue and listener are built on each call. getExtras() is used without a null check,
     * so the intent must carry extras. An empty usercode skips view setup and downloads and goes
     * straight to the next screen.
     */
    private void reload() {
        MyLog.e("reload");
        downloadQuere = new DownloadQuere();
        downloadQuere.addQuereStateListener(quereStateListener);
        if (getIntent().getExtras().containsKey("usercode")) {
            userName = getIntent().getStringExtra("usercode");
            truename = getIntent().getStringExtra("truename");
            if (userName.length() == 0) {
                startMosao();
                return;
            }
        }
        initView();
        Toast.makeText(this, "准备魔扫资源", Toast.LENGTH_SHORT).show();
        MyLog.e("PrepareResource userName is " + userName + " truename is " + truename );
        _handler.sendEmptyMessage(0);
    }

    private void initTitlesInfo() throws IOException {
        // Only onFullInfoParsed moves on. When full info does not exist, this path queues nothing
        // and does not call startMosao.
        new LocalSourceScanUtil().scanLocalByDetail(truename, new LocalSourceScanUtil.ResourceBindWatcher() {
            @Override
            public void onResourceBound(String truename) {
            }

            @Override
            public void onFullInfoParsed(String truename, HashMap<String, ImageAndVideoPair> pairs) {
                titlesMap = pairs;
                checkLocalAssets();
                beginDownload();
            }

            @Override
            public void onFullInfoNotExists(String truename) {

            }
        });
    }

    /**
     * For each AR asset key, the type comes from titlesMap and defaults to "video" when the title
     * is unknown. A null asset entry triggers the database dialog and is skipped. "video" queues
     * the missing image or video from the account's resource host, "img" queues album pictures,
     * and any other type adds nothing.
     */
    private void concatAssertAndTitlesInfo() throws DbException {
        HashMap<String, ImageAndVideoPair> assetsInfos = ResourceMap.getARAssets();
        AccountInfo accountInfo = AccountDBUtil.getAccountInfo(userName, truename);
        String urlHost = accountInfo.getResourceHost();
        for (String titleKey : assetsInfos.keySet()) {
            String type = "video";
            if (titlesMap != null && titlesMap.containsKey(titleKey)) {
                ImageAndVideoPair titlePart = titlesMap.get(titleKey);
                type = titlePart.getType();
            }
            ImageAndVideoPair assetPart = assetsInfos.get(titleKey);
            if (assetPart == null) {
                uiHandler.sendEmptyMessage(1);
                continue;
            }
            if (type.equalsIgnoreCase("video")) {   //目前默认为视频
                //直接下载,通过缓存中的title地址和assets拼接关系 然后添加url到 downloadList
                addToDownloadQuere(assetsInfos.get(titleKey), titleKey, urlHost);
            } else if (type.equalsIgnoreCase("img")) {
                //添加相册图片到下载队列
                addAlbumnPicsToDownloadQuere(titleKey);
            }
        }
    }

    /**
     * Every title queues its thumbnail. A "video" title also queues its video, and any other type
     * queues album pictures whose JSON entries are already full URLs.
     */
    private void checkLocalAssets() {
        Set<String> keys = titlesMap.keySet();
        for (String key : keys) {
            ImageAndVideoPair pair = titlesMap.get(key);
            /*添加缩略图到下载队列*/
            addToDownloadQuere(genDownloadEntity(pair.getImgPath()));
            if (pair.getType().equals("video")) {
                addToDownloadQuere(genDownloadEntity(pair.getVideoPath()));
            } else {
                addAlbumnPicsWithFullUrlToDownloadQuere(key);
            }
        }
    }

    /**
     * The URL serves as the task key in addToDownloadQuere, and the destination comes from
     * PathUtil for this user.
     */
    private DownloadQuere.DownloadTaskEntity genDownloadEntity(String url) {
        DownloadQuere.DownloadTaskEntity entity = new DownloadQuere.DownloadTaskEntity();
        entity.setUrl(url);
        entity.setDestPath(PathUtil.getDefaultResourcePath(userName, url));
        return entity;
    }

    private void addToDownloadQuere(DownloadQuere.DownloadTaskEntity entity) {
        downloadQuere.addTask(entity.getUrl(), entity);
    }

    /**
     * The album JSON holds paths relative to picHost, so each entry is prefixed before download.
     * Files go into a folder named by the title key under the user root, using the name from
     * getFileNameWithExt. A null or empty list queues nothing.
     */
    private void addAlbumnPicsToDownloadQuere(String key) {
        String picHost = "http://app.resources.example/";
        String pics = titlesMap.get(key).getAlbumnPics();
        if (StringUtil.notNullOrEmpty(pics)) {
            JSONArray jsonArray = JSONArray.parseArray(pics);
            for (int i = 0; i < jsonArray.size(); i++) {
                String picUrl = picHost + jsonArray.getString(i);
                DownloadQuere.DownloadTaskEntity entity = new DownloadQuere.DownloadTaskEntity();
                entity.setUrl(picUrl);
                entity.setDestPath(PathUtil.getUserRootPath(userName) + File.separator + key + File.separator + FileUtil.getFileNameWithExt(picUrl));
                downloadQuere.addTask(picUrl, entity);
            }
        }

    }

    /**
     * Same layout as addAlbumnPicsToDownloadQuere, except each entry is used as a complete URL
     * with no host prefix.
     */
    private void addAlbumnPicsWithFullUrlToDownloadQuere(String key) {
        String pics = titlesMap.get(key).getAlbumnPics();
        if (StringUtil.notNullOrEmpty(pics)) {
            JSONArray jsonArray = JSONArray.parseArray(pics);
            for (int i = 0; i < jsonArray.size(); i++) {
                String picUrl = jsonArray.getString(i);
                DownloadQuere.DownloadTaskEntity entity = new DownloadQuere.DownloadTaskEntity();
                entity.setUrl(picUrl);
                entity.setDestPath(PathUtil.getUserRootPath(userName) + File.separator + key + File.separator + FileUtil.getFileNameWithExt(picUrl));
                downloadQuere.addTask(picUrl, entity);
            }
        }
    }

    private void showTotalProgreebar(int totalTask) {
        uiHandler.obtainMessage(0, totalTask, 0).sendToTarget();
    }

    /**
     * totalTask is the AR asset count times two, one image plus one video each. For example, 5
     * assets give 10. The bar is shown only if the total is above 1 and the bar is still GONE. An
     * empty queue goes straight to startMosao.
     */
    private synchronized void beginDownload() {
        MyLog.e("beginDownload");
        int totalTask = ResourceMap.getARAssets().keySet().size() * 2;//因为有图有视频
        if (totalTask > 1)
            if (bp.getVisibility() == View.GONE)
                showTotalProgreebar(totalTask);

        if (downloadQuere.size() > 0)
            downloadQuere.execute();
        else if (downloadQuere.size() == 0) {
            startMosao();
        }
    }

    /**
     * Queues the image only when the pair has no image path, and the video only when it has no
     * video path. Both use the title key as the task key. The method returns the result of the
     * last addTask made, or false when both paths are already set.
     */
    private boolean addToDownloadQuere(ImageAndVideoPair pair, String key, String urlHost) {
        boolean res = false;
        if (pair.getImgPath() == null) {
            DownloadQuere.DownloadTaskEntity entity = new DownloadQuere.DownloadTaskEntity();
            String url = URLPartUtil.getDownloadContentUrl(urlHost, key, IMG_SUFFIX);
            entity.setUrl(url);
            entity.setDestPath(PathUtil.getUserRootPath(userName) + "/" + FileUtil.getFileNameWithExt(url));
            res = downloadQuere.addTask(key, entity);
        }

        if (pair.getVideoPath() == null) {
            DownloadQuere.DownloadTaskEntity entity = new DownloadQuere.DownloadTaskEntity();
            String url = URLPartUtil.getDownloadContentUrl(urlHost, key, VIDEO_SUFFIX);
            entity.setUrl(url);
            entity.setDestPath(PathUtil.getUserRootPath(userName) + "/" + FileUtil.getFileNameWithExt(url));
            res = downloadQuere.addTask(key, entity);
        }
        return res;
    }

    /**
     * Unmutes the music stream and cancels the queue, whose cancel callback deletes partly written
     * files.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (httpHandler != null)
            httpHandler.cancel();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        if (downloadQuere != null)
            downloadQuere.cancle();
    }

    /**
     * Registering this activity as the holder callback is what lets surfaceCreated attach and
     * start the player.
     */
    private void initView() {
        SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.download_video_bg);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGB_888);

        View mFanView = findViewById(R.id.fan_pic);

        RotateAnimation rotateAnimation =
                AnimationUtils.initRotateAnimation(
                        false,
                        1500,
                        true,
                        Animation.INFINITE);

        mFanView.startAnimation(rotateAnimation);

        notiView = (TextView) findViewById(R.id.txt_download_noti);
        notiView.setText("下载即将开始");

    }

    /**
     * Maps each phase onto one overall scale: download covers 0 to 80 and unzip covers 80 to 100.
     * For example, download 50 shows 40 and unzip 50 shows 90. Any other type passes the value to
     * loadingView unchanged and leaves the text as it is.
     */
    protected void updateProgress(String type, Integer value) {
        if (type.equals("download")) {
            value = (int) (0.8 * value);
            notiView.setText("正在下载资源文件 总体进度：" + value + "%");
        } else if (type.equals("unzip")) {
            value = (int) (80 + 0.2 * value);
            notiView.setText("正在解压资源文件 总体进度：" + value + "%");
        }
        loadingView.setProgress(value);
    }

    /**
     * The 3 s delay leaves the last status visible before handler opens ScanAndPlayActivity.
     */
    void startMosao() {
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MyLog.e("surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MyLog.e("surfaceCreated");
        if (player != null) {
            player.setDisplay(holder);
            player.start();
        }
    }

    /**
     * Releasing frees the player's native resources, and the null lets onResume build a new one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MyLog.e("surfaceDestroyed");
        player.stop();
        player.reset();
        player.release();
        player = null;
    }

    /**
     * Returns true for every key, so the system's default Back handling never runs and no other
     * key reaches the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            handler.sendEmptyMessage(0);
        }
        return true;
    }
}
