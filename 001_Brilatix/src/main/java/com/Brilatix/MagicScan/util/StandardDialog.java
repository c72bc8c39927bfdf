/*
 * Builds, shows and returns a two-button input dialog whose positive label depends on a tag passed
 * as the title, and brings up the soft keyboard for whichever question EditText the supplied view
 * holds. getInstance is the entry point and delegates to getStandardDialog. That method sets up
 * the window, attaches a show listener that requests the keyboard, calls show() and then sizes the
 * window. The result is kept in a static field and returned already visible.
 */
package com.Brilatix.MagicScan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.Brilatix.MagicScan.R;

public class StandardDialog {

    public static final String TAG_ANWQUESTION = "TAG_ANWQUESTION";
    public static final String TAG_SETQUESTION = "SET_QUESTION";

    /**
     * Holds the dialog from the latest getInstance call; each call overwrites it, and the builder
     * method's local variable of the same name shadows it.
     */
    static AlertDialog dialog;

    public static AlertDialog getInstance(final Context context, String title, View view, DialogInterface.OnClickListener popupDialogClickListener) {
        dialog = getStandardDialog( title,  view,  context,  popupDialogClickListener);
        return dialog;
    }

    private static AlertDialog getStandardDialog(String title, View view,final Context context,DialogInterface.OnClickListener popupDialogClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only the exact value TAG_SETQUESTION gives the set-question label; TAG_ANWQUESTION or
        // any other string gives the answer label, and a null title throws here. Both buttons
        // share one listener, which tells them apart by its which argument.
        builder.setPositiveButton(title.equals(TAG_SETQUESTION) ? context.getString(R.string.set_question) : context.getString(R.string.anw_question), popupDialogClickListener);
        builder.setNegativeButton(context.getString(android.R.string.cancel), popupDialogClickListener);
        builder.setTitle("隐私保护");
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        //将flag_not_Focusable 清除，使对话框中的edittext能够关联键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //设置键盘显示
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {//dialog 对话框
                //让输入框弹出键盘
                MyLog.e("popupDialog onShow");
                // The answer field is tried first and the set-question field only when it is
                // absent, so a view that holds both gets the keyboard on the answer field.
                EditText edtAns = (EditText) ((AlertDialog) dialog).findViewById(R.id.edt_anw_quesetion);
                if (edtAns != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtAns, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    EditText setQue = (EditText) ((AlertDialog) dialog).findViewById(R.id.edt_set_quesetion);
                    if (setQue != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(setQue, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });
        dialog.show();//show 对话框

        //设置尺寸在dlg.show之后


        dialog.getWindow().setLayout((int) (UiUtils.getScreenWidthPixels(context) * 0.8), (int) (UiUtils.getScreenHeightPixels(context) * 0.6));
        return dialog;
    }

}
