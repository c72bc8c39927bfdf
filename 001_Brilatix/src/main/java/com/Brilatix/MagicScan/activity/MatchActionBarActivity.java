/*
 * Base activity that makes the status bar translucent on KitKat and later, so content draws
 * beneath it. It offers adjustStatusBar to push a title bar down by the status bar's height, and
 * the static form is shared with the fragment-activity base so both behave alike.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明，标题栏向下让出状态栏的高度
 */
public class MatchActionBarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 标题栏加上状态栏的高度作为顶部内边距，只加一次
     */
    protected void adjustStatusBar(View titleBar) {
        adjustStatusBar(this, titleBar);
    }

    static void adjustStatusBar(Activity activity, View titleBar) {
        // The view's tag, keyed by its own id, marks a bar that is already adjusted, so repeated
        // calls never add the height twice. Older platforms return early because their bar is not
        // translucent.
        if (titleBar == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || titleBar.getTag(titleBar.getId()) != null) {
            return;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's own dimension; if that resource is absent the height is 0 and only
        // the tag is set.
        int statusBarHeight = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        // Only a fixed pixel height grows; wrap_content and match_parent are negative, so such
        // bars grow through the padding alone.
        if (titleBar.getLayoutParams() != null && titleBar.getLayoutParams().height > 0) {
            titleBar.getLayoutParams().height += statusBarHeight;
        }
        titleBar.setTag(titleBar.getId(), statusBarHeight);
    }
}
