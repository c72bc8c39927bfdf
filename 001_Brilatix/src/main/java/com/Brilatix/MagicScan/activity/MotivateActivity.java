/*
 * Handles an incoming link: decodes its data string, waits 1.5 seconds while showing its layout,
 * then opens the content screen for links starting with "mscan" and finishes in every case.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.MyLog;

import java.net.URLDecoder;

/**
 * 功能描述: 通过 mscan 链接启动，解析出 truename 后跳转到内容下载页面。
 */
public class MotivateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motivate);

        final String data = URLDecoder.decode(getIntent().getDataString());
        Log.e("TAG", "MotivateActivity data " + data);

        if (getCallingActivity() != null) {
            MyLog.e("Name is " + getCallingActivity().getClassName().toLowerCase());
        }

        // The 1500 ms delay keeps the layout visible before the redirect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (data.startsWith("mscan")) {
                    MyLog.e("data is " + data);
                    String truename = "";
                    if (data.contains("=")) {
                        String[] params = data.split("=", -1);
                        truename = params[1].replaceAll("'", "");
                    }

                    Intent intent = new Intent(MotivateActivity.this, DownloadContentActivity.class);
                    intent.putExtra("truename", truename);
                    startActivity(intent);
                }
                // Finishes whether or not the link matched.
                finish();
            }
        }, 1500);


    }


}
