/*
 * Routes the launch by platform level: above Android 5.1 (API 22) it opens SplashActivity,
 * otherwise BelowMSplashActivity, then finishes so it leaves no entry on the back stack.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class VersionDetactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            startActivity(new Intent(this,SplashActivity.class));
        } else {
            startActivity(new Intent(this,BelowMSplashActivity.class));
        }
        finish();
    }
}
