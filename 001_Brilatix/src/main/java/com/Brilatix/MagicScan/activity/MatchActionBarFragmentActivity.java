/*
 * Gives FragmentActivity subclasses the same translucent status bar on KitKat and later, and
 * forwards adjustStatusBar to the shared static helper so its padding and once-only tag rules
 * apply unchanged.
 */
package com.Brilatix.MagicScan.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * MatchActionBarActivity 的 FragmentActivity 版本
 */
public class MatchActionBarFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void adjustStatusBar(View titleBar) {
        MatchActionBarActivity.adjustStatusBar(this, titleBar);
    }
}
