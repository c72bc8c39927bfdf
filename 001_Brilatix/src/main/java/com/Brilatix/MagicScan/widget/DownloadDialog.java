/*
 * Shows a modal download dialog whose body is inflated from a layout holding a message text and a
 * progress bar. Callers create it, show it, push percentages through postProgress and dismiss it
 * themselves, since the user cannot cancel it.
 */
package com.Brilatix.MagicScan.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;

public class DownloadDialog extends AlertDialog {

    Context holder;

    View contentView;
    public DownloadDialog(Context context) {
        super(context);
        holder = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_download,null);
        setView(contentView);
        setTitle("正在下载中...");
        // The back key and outside taps do not close it, so the caller must call dismiss when the
        // download ends.
        setCancelable(false);

    }
    public DownloadDialog(Activity activity,String message){
        this(activity);
        TextView infoView = (TextView) contentView.findViewById(R.id.txt_downloadinfo);
        infoView.setText(message);
    }

    /**
     * The bar is looked up on each call, and percent is read against the bar's own max, which is
     * 100 unless the layout sets another.
     */
    public void postProgress(int percent){
        ProgressBar pb = (ProgressBar) contentView.findViewById(R.id.pb_download);
        pb.setProgress(percent);
    }
    public void show(){
        // Skips showing when the owning activity is finishing, since its window is going away;
        // a dialog without an owner activity is shown.
        if(getOwnerActivity() == null || !getOwnerActivity().isFinishing()){
            super.show();
        }
    }
    public void dismiss(){
        super.dismiss();
    }
}
