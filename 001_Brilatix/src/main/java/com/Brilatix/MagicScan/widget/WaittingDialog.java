/*
 * Dialog builder whose content is the dialog_waitting layout, inflated with no parent; callers
 * still create and show the dialog.
 */
package com.Brilatix.MagicScan.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.Brilatix.MagicScan.R;

public class WaittingDialog extends AlertDialog.Builder {
    public WaittingDialog(Context context) {
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.dialog_waitting,  null));
    }
}
