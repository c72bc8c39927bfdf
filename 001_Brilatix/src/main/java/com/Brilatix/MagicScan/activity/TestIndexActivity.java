/*
 * Shows the test index layout. If duduming1.mp4 exists at the root of external storage, it uploads
 * that file once on a background thread through HttpUtil.uploadExtraVideo with fixed arguments,
 * then logs the server's reply. Nothing happens when the file is missing, and the reply is only
 * written to the log.
 */
package com.Brilatix.MagicScan.activity;

import android.os.Bundle;
import android.os.Environment;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.MyLog;

import java.io.File;

public class TestIndexActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_index);
        initView();
    }

    private void initView() {
        final File uploadFile = new File(Environment.getExternalStorageDirectory() + File.separator + "duduming1.mp4");
        if(uploadFile.exists()){
            new Thread(){
                @Override
                public void run() {
                    String ackBack = HttpUtil.uploadExtraVideo(uploadFile.getAbsolutePath(),
                            "6790000000014308","2015_08_27_08_03_59",0);
                    MyLog.e("ackBack is " + ackBack);
                }
            }.start();
        }
    }
}
