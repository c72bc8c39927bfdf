/*
 * Downloads two dataset files, Brilatix_Test.xml and Brilatix_Test.dat, from the "baseurl" extra
 * into the folder of the "usercode" user. The downloads run one after the other on a single
 * background thread; then the code registers the account and opens the scan screen. Download
 * callbacks report through handler: 0 for success and 1 for either failure, and both outcomes
 * close this screen.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.BackgroundService;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadDataSetActivity extends BaseActivity {

    /**
     * Runs on the main thread, turning the background download results into a screen change or an
     * error toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    // The user code is passed as both arguments, and a failure here is printed
                    // without stopping the launch.
                    AccountDBUtil.addAccount(username, username);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(DownloadDataSetActivity.this, ScanAndPlayActivity.class);
                intent.putExtra("usercode", username);
                DownloadDataSetActivity.this.startActivity(intent);
                Toast.makeText(DownloadDataSetActivity.this, "数据资源加载完成", Toast.LENGTH_LONG).show();
                finish();
            } else if (msg.what == 1) {
                Toast.makeText(DownloadDataSetActivity.this, R.string.download_faile, Toast.LENGTH_LONG).show();
                finish();
            }
        }

    };

    String baseUrl = "";
    String username = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_dataset);
        baseUrl = this.getIntent().getStringExtra("baseurl");
        username = this.getIntent().getStringExtra("usercode");
        beginDownload();
    }

    private void beginDownload() {
        try {
            // Both target files are created before any download starts. If makeFile throws,
            // nothing downloads and the screen stays open with no message.
            final String xmlUrl = baseUrl + "/Brilatix_Test.xml";
            final String xmldestFile = PathUtil.getUserRootPath(username) + File.separator + "Brilatix_Test.xml";
            final File xmlFile = FileUtil.makeFile(xmldestFile);

            final String datUrl = baseUrl + "/Brilatix_Test.dat";
            final String datdestFile = PathUtil.getUserRootPath(username) + File.separator + "Brilatix_Test.dat";
            final File datFile = FileUtil.makeFile(datdestFile);

            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    BackgroundService.downloadTask(xmlUrl, xmlFile, new BackgroundService.PercentUpdate() {
                        public void updatePercent(int percent) {

                        }

                        @Override
                        public void onFinish() {
                            // Nested inside the XML download's onFinish, so the DAT file is
                            // fetched only after the XML succeeds.
                            BackgroundService.downloadTask(datUrl, datFile, new BackgroundService.PercentUpdate() {
                                @Override
                                public void updatePercent(int percent) {

                                }

                                @Override
                                public void onFinish() {
                                    // Only the success of both downloads reaches message 0.
                                    handler.sendEmptyMessage(0);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        }

                        @Override
                        public void onError(String errorMsg) {
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            });

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    protected void onResume() {
        super.onResume();
    }
}
