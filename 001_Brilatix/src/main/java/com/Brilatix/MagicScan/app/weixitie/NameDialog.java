/*
 * Builds a dialog that asks for a name and hands it on when confirmed. The confirm button is
 * enabled only while the text field holds at least one character. On confirm, either the host's
 * SubmitMsg callback receives the preset message and the name, or, when sendSmsFlag is set, an SMS
 * composer opens addressed to the numbers from StringUtil.getPhoneNumbers. The keyboard is shown
 * when the dialog is built and hidden on confirm or cancel. Confirm does not dismiss the dialog;
 * only the cancel button does that here.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.util.MyLog;

public class NameDialog extends Dialog {
    public SubmitMsg submitMsg;
    public SubmitPhoneMsg smsMsg;

    boolean sendSmsFlag = false;
    ImageButton confirmBtn;
    InputMethodManager inputMethodManager = null;

    /**
     * Callback that receives the message passed to the constructor together with the entered name;
     * confirm does nothing further unless it is set.
     */
    public interface SubmitMsg {
        void submit(String msg, String name);
    }

    public interface SubmitPhoneMsg {
        void submit(String msg, String name);
    }

    public void setSubmitMsg(SubmitMsg submitMsg) {
        this.submitMsg = submitMsg;
    }

    public void setSmsMsg(SubmitPhoneMsg smsMsg) {
        this.smsMsg = smsMsg;
    }

    public NameDialog(final Context context, final String msg, int msgType) {
        // The dialog uses the wheelactivity theme, and its layout must contain btn_name_confirm,
        // edt_name and btn_name_cancle, because each is looked up by id below.
        super(context, R.style.wheelactivity);
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.zhufuname);

        confirmBtn = (ImageButton) findViewById(R.id.btn_name_confirm);
        // The button starts disabled; afterTextChanged below turns it on once any text exists.
        confirmBtn.setEnabled(false);
        EditText nameEdt = (EditText) findViewById(R.id.edt_name);
        nameEdt.requestFocus();
        // Toggles the soft keyboard so it comes up for the field that has just taken focus.
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);

        nameEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // 为了处理最后一个字符被删除的情况，在下面afterTExtChanged里处理
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Runs after every edit, including the deletion of the last character, so the button
            // state always follows the current length: zero disables it, anything else enables it.
            @Override
            public void afterTextChanged(Editable s) {
                // 如果没有输入内容，则确认按钮设为不可点击
                // 如果已输入内容，则确认按钮设为可点击
                if (s.length() == 0) {
                    MyLog.e("disable");
                    confirmBtn.setEnabled(false);
                } else {
                    confirmBtn.setEnabled(true);
                }
            }
        });
        findViewById(R.id.btn_name_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //关闭软键盘
                clostSoftPan();
                // Reaches the text field by climbing two parents from the clicked button, so this
                // depends on the button's grandparent containing edt_name.
                View view = (View) v.getParent();
                View nameView = (View) view.getParent();
                final EditText nameEdt = (EditText) nameView
                        .findViewById(R.id.edt_name);
                String strName = nameEdt.getText().toString();
                if (strName != null && strName.length() > 0) {
                    // With no SubmitMsg set, neither branch runs, even the SMS one, and the click
                    // only closes the keyboard.
                    if (submitMsg != null) {

                        if (sendSmsFlag) {
                            String phoneNumber = StringUtil.getPhoneNumbers(context);
                            if (phoneNumber != null && phoneNumber.length() > 0) {
                                // Turns a comma-separated list into the semicolon form used for
                                // several recipients, e.g. "123,456" becomes "smsto:123;456".
                                phoneNumber = phoneNumber.replace(",",
                                        ";");

                                Intent sendIntent = new Intent(
                                        Intent.ACTION_SENDTO, Uri
                                        .parse("smsto:"
                                                + phoneNumber));
                                MyLog.e("phoneNumber is " + phoneNumber);
                                // The body is the message, two spaces, then the name: msg "Happy"
                                // and name "Li" give "Happy  Li".
                                String content = msg + "  " + strName;
                                sendIntent.putExtra("sms_body",
                                        content);
                                context.startActivity(sendIntent);
                            } else {
                                // Without any phone number, no SMS screen is opened; the user only
                                // sees a short toast.
                                Toast.makeText(context,R.string.no_phonenumber, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            submitMsg.submit(msg, strName);
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.no_input,
                            Toast.LENGTH_SHORT).show();
                }
            }

        });

        findViewById(R.id.btn_name_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NameDialog.this.dismiss();
                //关闭软键盘
                clostSoftPan();
            }
        });
    }

    //关闭软键盘
    private void clostSoftPan() {
        // hideSoftInputFromWindow needs a window token, so it takes it from the text field that
        // owns the keyboard.
        EditText nameEdt = (EditText) findViewById(R.id.edt_name);
        inputMethodManager.hideSoftInputFromWindow(nameEdt.getWindowToken(), 0);
    }
}
