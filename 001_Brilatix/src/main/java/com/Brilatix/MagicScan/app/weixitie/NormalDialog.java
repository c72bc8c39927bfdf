/*
 * Thin AlertDialog wrapper: one constructor sets title and message, and two helpers attach a
 * positive or a negative button, each with its own click listener.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class NormalDialog extends AlertDialog {

    protected NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }

    public void setPositiveButton(String btnText,
                                  DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, btnText, listener);
    }

    /**
     * Despite the name, this fills the negative button slot.
     */
    public void setCancleButton(String btnText,
                                DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, btnText, listener);
    }

}
