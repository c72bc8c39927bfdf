/*
 * Base screen that runs fullscreen without a title bar and shows at most one DialogToast at a
 * time, either a two-button confirmation or a waiting message, hiding it when the activity stops;
 * it also unregisters updatereceiver when destroyed.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.widget.DialogToast;

public class BaseActivity extends Activity {

    /**
     * The current dialog; each show call hides the previous dialog and replaces it.
     */
    DialogToast dialogToast;

    /**
     * Unregistered in onDestroy when non-null, so whatever assigns it must have registered it.
     */
    BroadcastReceiver updatereceiver;

    private OnClickListener dialogCancleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            _dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, which subclasses call after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        full(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Hides any open dialog so it doesn't stay on screen once the activity stops.
        _dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updatereceiver != null) {
            unregisterReceiver(updatereceiver);
        }
    }

    /**
     * 二次确认框
     *
     * @param confirmClickListener 确认的回调方法
     */
    protected void showConfirmDialog(String message,
                                     OnClickListener confirmClickListener) {
        // Hides any previous dialog first so two never stack.
        _dismissDialog();
        dialogToast = new DialogToast(this);
        ViewGroup vp = (ViewGroup) getLayoutInflater().inflate(
                R.layout.dialog_message_twobuttons, null);
        TextView contentTxtView = (TextView) vp
                .findViewById(R.id.txt_dialog_title);
        contentTxtView.setText(message);
        vp.findViewById(R.id.btn_dialog_cancle).setOnClickListener(
                dialogCancleClickListener);
        // Only the cancel button is wired to hide the dialog here; the confirm button runs just
        // the caller's listener.
        vp.findViewById(R.id.btn_dialog_confirm).setOnClickListener(
                confirmClickListener);
        dialogToast.setView(vp);
        // Integer.MAX_VALUE keeps the dialog up until it is hidden explicitly.
        dialogToast.setDuration(Integer.MAX_VALUE);
        dialogToast.show();
    }

    /**
     * 显示联网的加载动画
     */
    protected void showWattingDialog(String message) {
        _dismissDialog();
        dialogToast = new DialogToast(BaseActivity.this);
        View contentView = getLayoutInflater().inflate(
                R.layout.dialog_waitting, null);
        TextView notiTxt = (TextView) contentView
                .findViewById(R.id.txt_waitting_dialog);
        notiTxt.setText(message);
        dialogToast.setView(contentView);
        dialogToast.setDuration(Integer.MAX_VALUE);
        dialogToast.show();
    }

    private void _dismissDialog() {
        if (dialogToast != null) {
            // Hides the dialog but keeps the reference; the next show builds a new DialogToast.
            dialogToast.hide();
        }
    }

    @SuppressWarnings("deprecation")
    protected void full(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 设置头部位置的名称
     */
    protected void setHeadTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.txt_head_center);
        // Does nothing on layouts without the header title view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
