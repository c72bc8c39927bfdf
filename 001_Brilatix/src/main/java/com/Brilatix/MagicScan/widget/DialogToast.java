/*
 * Wraps a title-less Dialog with a transparent window background so it acts like a toast: show
 * displays it and, unless duration is Integer.MAX_VALUE, posts hideRunnable to dismiss it after
 * duration milliseconds. makeText inflates a message layout holding the text, and
 * showMessageDialog builds and shows one in a single call.
 */
package com.Brilatix.MagicScan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;

/**
 * 类似Toast的浮动提示框：显示任意View，持续duration毫秒后自动消失；
 * duration为Integer.MAX_VALUE时一直显示，直到hide()
 */
public class DialogToast {

    private Dialog dialog;
    /**
     * Default display time in milliseconds when setDuration is not called.
     */
    private int duration = 3500;
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread whichever thread created
     * this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public DialogToast(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static DialogToast makeText(Context context, String text, int duration) {
        DialogToast dialogToast = new DialogToast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message_only, null);
        ((TextView) view.findViewById(R.id.txt_dialog_title)).setText(text);
        dialogToast.setView(view);
        dialogToast.setDuration(duration);
        return dialogToast;
    }

    public static void showMessageDialog(Context context, String text, int duration) {
        makeText(context, text, duration).show();
    }

    public void setView(View view) {
        dialog.setContentView(view);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        dialog.show();
        // Cancelling the pending hide first makes a repeated show restart the countdown, so an
        // older timer cannot close it early.
        handler.removeCallbacks(hideRunnable);
        if (duration != Integer.MAX_VALUE) {
            handler.postDelayed(hideRunnable, duration);
        }
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        // isShowing guards against dismissing twice when hide is called after the timer already
        // closed the dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
