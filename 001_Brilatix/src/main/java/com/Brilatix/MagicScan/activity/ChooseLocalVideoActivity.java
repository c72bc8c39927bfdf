/*
 * Lists the device's MP4 videos in a grid, trims the tapped one to 20 seconds with a downloaded
 * ffmpeg binary, then opens AdditionalActivity. On create, the activity queries the media store,
 * resolves the ffmpeg path, and either marks an existing binary executable or downloads it first.
 * A tap copies the source to a working path and runs ffmpeg on a worker thread. The worker reports
 * back only through uiHandler, whose message codes drive the waiting dialog, the progress text, a
 * failure toast and the hand-off. The dialog is one shared instance reused by every step.
 */
package com.Brilatix.MagicScan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.adapter.LocalVideoAdapter;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.util.FfmpegController;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.ShellCommandUtil;
import com.Brilatix.MagicScan.util.ShellUtils;
import com.Brilatix.MagicScan.util.Util;
import com.Brilatix.MagicScan.widget.DownloadDialog;
import com.Brilatix.MagicScan.widget.WaittingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChooseLocalVideoActivity extends BaseActivity {

    /**
     * 视频集合
     */
    private ArrayList<String> videos = new ArrayList<String>();

    private String ffmpegPath;

    /**
     * 主线程Handler，接收消息，触发UI更新
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // 关闭dialog，ffmpeg处理完毕
                dismissWaittingDialog();
            } else if (msg.what == 1) {
                showWaittingDialog();
            } else if (msg.what == 2) {
                // ffmpeg处理进度
                String shellResult = (String) msg.obj;
                updateWattingDialogMessage(shellResult);
            } else if (msg.what == 3) {
                // 视频转换失败
                Toast.makeText(ChooseLocalVideoActivity.this, "处理视频失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 4) {
                Intent intent = new Intent(ChooseLocalVideoActivity.this, AdditionalActivity.class);
                // userCode and imgId are copied from this activity's own launch intent, so the
                // next screen receives the same values this one was started with.
                intent.putExtra("userCode", getIntent().getStringExtra("userCode"));
                intent.putExtra("imgId", getIntent().getStringExtra("imgId"));
                startActivity(intent);
                finish();
            }
        }
    };

    private AlertDialog waittingDialog;

    /**
     * The dialog is built once and reused; it is made non-cancelable so the user cannot dismiss it
     * while ffmpeg is still running.
     */
    private void showWaittingDialog() {
        if (waittingDialog == null) {
            WaittingDialog dialogBuilder = new WaittingDialog(this);
            waittingDialog = dialogBuilder.create();
        }
        waittingDialog.setCancelable(false);
        waittingDialog.setCanceledOnTouchOutside(false);
        waittingDialog.show();
    }

    private void dismissWaittingDialog() {
        if (waittingDialog != null && waittingDialog.isShowing()) {
            waittingDialog.dismiss();
        }
    }

    private void updateWattingDialogMessage(String message) {
        // The text is changed only while the dialog is visible, so progress lines that arrive
        // after it closes are dropped.
        if (waittingDialog != null && waittingDialog.isShowing()) {
            TextView msgView = (TextView) waittingDialog.findViewById(R.id.txt_waitting_dialog);
            msgView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_local_video);
        initView();
        // A failure to resolve the path or to start the download is only printed, so the video
        // list stays usable.
        try {
            ffmpegPath = PathUtil.getFFmpegPath(this);
            checkFFmpegTool();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // 实现视频选择，并处理视频
        showWaittingDialog();
        videos.clear();
        // Only rows whose MIME type is application/octet-stream or video/mp4 are read, ordered by
        // modification date. The query runs on the main thread, which is why the waiting dialog
        // opened above is closed again at the end of this method.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=?", new String[]{"application/octet-stream", "video/mp4"}, MediaStore.Video.Media.DATE_MODIFIED);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                videos.add(path);
            }
            cursor.close();
        }

        GridView gridView = (GridView) findViewById(R.id.grid_localvideo);
        gridView.setAdapter(new LocalVideoAdapter(this, videos));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 执行视频剪辑
                modifyVideo(videos.get(position));
            }
        });
        dismissWaittingDialog();
    }

    private void checkFFmpegTool() throws Exception {
        final File ffmpeg = new File(ffmpegPath);
        // A missing binary is downloaded first; chmod runs only after a successful download or
        // when the file already exists.
        if (!ffmpeg.exists()) {
            // 使用httputils下载ffmpeg
            FileUtil.makeFile(ffmpeg.getAbsolutePath());
            ffmpeg.delete();
            final DownloadDialog downloadDialog = new DownloadDialog(this);
            downloadDialog.setOwnerActivity(this);
            downloadDialog.setTitle("正在下载处理视频工具。。。");
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.download("http://tools.example/ffmpeg.zip", ffmpeg.getAbsolutePath(), new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    downloadDialog.show();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Download progress as a whole percentage, for example 512 of 2048 bytes gives
                    // 100*512/2048 = 25.
                    int percent = (int) (100 * current / total);
                    downloadDialog.postProgress(percent);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    downloadDialog.dismiss();
                    initFFmpegController();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // The partial download is deleted so that the next start does not find a file
                    // and treat it as a finished binary. The screen then closes, because nothing
                    // can be processed without the tool.
                    ffmpeg.delete();
                    downloadDialog.dismiss();
                    Toast.makeText(ChooseLocalVideoActivity.this, "下载处理视频工具失败", Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    ffmpeg.delete();
                }
            });
        } else {
            initFFmpegController();
        }
    }

    private void initFFmpegController() {
        // 授予ffmpeg执行权限
        try {
            // Mode 755 makes the binary executable so the later ffmpeg command can run; a chmod
            // failure is only printed.
            ShellCommandUtil.excute("chmod 755 " + ffmpegPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getFrameSize() {
        String size = null;
        // The loop keeps the pair reached last, so the size comes from one image in the asset map.
        // If the map is empty or no size is derived, the fallback is 480x320.
        final HashMap<String, ImageAndVideoPair> pairs = ResourceMap.getARAssets();
        Set<String> keys = pairs.keySet();
        ImageAndVideoPair pair = null;
        for (String key : keys) {
            pair = pairs.get(key);
        }
        if (pair != null) {
            size = Util.getFFmpegSize(pair.getImgPath());
        }
        if (size == null) {
            size = "480x320";
        }
        return size;
    }

    /**
     * 对选中的视频进行处理
     *
     * @param sourcePath 视频源文件
     */
    private void modifyVideo(String sourcePath) {

        // The dialog is shown before the work starts so the user cannot pick another video while
        // one is being processed.
        showWaittingDialog();
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new ModifyRunnable(sourcePath));
    }

    public void viewClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    private class ModifyRunnable implements Runnable {

        String sourcePath;

        public ModifyRunnable(String _path) {
            sourcePath = _path;
        }

        @Override
        public void run() {
            // 子线程处理视频
            try {

                // The source is copied to a fixed working path first, so ffmpeg reads that copy
                // and always writes to the same result path.
                FileUtil.copyFile(sourcePath, PathUtil.getVideoToTrans(), true);
                final File ffmpegFile = new File(ffmpegPath);
                // The command takes the first 20 seconds (-ss 0, -t 20) and scales to the frame
                // size. It encodes H.264 video at 900k and AAC audio at 96k. -y overwrites an
                // earlier result, and -strict -2 lets ffmpeg use its experimental AAC encoder.
                String cmd = "-ss 00:00:00 -t 00:00:20 -y -i %s -s %s -strict -2 -vcodec libx264 -vb 900k -acodec aac -ab 96k %s";
                // 输出视频默认为横屏，映射到画框宽高
                String command = ffmpegFile.getCanonicalPath() + " " + String.format(cmd, PathUtil.getVideoToTrans(), getFrameSize(), PathUtil.getVideoTransResult());
                Log.i("TAG", "ChooseLocalVideoActivity command " + command);
                FfmpegController ffmpegController = new FfmpegController(new File(PathUtil.getRootPath()), new File(PathUtil.getAPPBinPath(ChooseLocalVideoActivity.this)));
                ffmpegController.execProcess(command, new ShellUtils.ShellCallback() {

                    @Override
                    public void shellOut(String shellLine) {
                        Log.i("TAG", "ChooseLocalVideoActivity shellLine " + shellLine);
                        // For a line containing time=00:00:15.32, index points at the t, so
                        // characters 11 to 13 past it are the seconds "15". That gives 15*100/20 =
                        // 75 percent of the 20-second clip.
                        if (shellLine.contains("time=00")) {
                            int index = shellLine.indexOf("time=00:");
                            String time = shellLine.substring(index + 11, index + 13);
                            int percent = Integer.parseInt(time) * 100 / 20;
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = String.format("处理视频进度 %d%%", percent);
                            uiHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void processComplete(int exitValue) {
                        Log.i("TAG", "ChooseLocalVideoActivity exitValue " + exitValue);
                        // The dialog is closed whatever the exit value, but only a zero exit moves
                        // on to AdditionalActivity. A non-zero exit only closes the dialog, with
                        // no toast.
                        uiHandler.obtainMessage(0).sendToTarget();
                        if (exitValue == 0) {
                            uiHandler.obtainMessage(4).sendToTarget();
                        }
                    }
                }, ffmpegFile.getParentFile());
            } catch (IOException | InterruptedException e) {
                // Code 3 is sent only when the copy or the process throws.
                uiHandler.sendEmptyMessage(3);
                e.printStackTrace();
            }
            // The dialog is closed once more after the process returns; dismissWaittingDialog does
            // nothing when it is already hidden.
            uiHandler.obtainMessage(0).sendToTarget();
        }
    }

}
