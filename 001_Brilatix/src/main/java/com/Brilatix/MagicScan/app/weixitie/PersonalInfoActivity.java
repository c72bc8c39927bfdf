/*
 * Shows and edits the user's nickname and avatar. On open, a background thread fetches the profile
 * from the server, or reads a JSON copy cached under personInfoJson when offline. Save sends the
 * nickname, plus the stored head image if a new one was picked, in a second request. Worker
 * threads report back through numbered handler messages 0 to 4, which show toasts, close the
 * progress dialog and fill the fields. After a successful save the profile is fetched again only
 * to refresh the cache. On leaving, initNick and isHeadChanged decide whether RESULT_OK is
 * returned.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.Brilatix.MagicScan.util.SPUtil;
import com.Brilatix.MagicScan.util.UUID;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class PersonalInfoActivity extends DIYBaseActivity {


    private EditText nickView;
    private ImageView headView;

    private ProgressDialog progresDialog = null;

    private String userCode;
    private String studioId;

    private boolean isEntryByZhufuActivity = false;//判断进入该界面是否从祝福界面
    private boolean isHeadChanged = false;//是否修改过头像
    private boolean isPersonalInfoSaved = false;//个人信息是否已经保存过
    private String initNick = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids are read once here and sent with every request from this screen.
        userCode = StringUtil.getUserCode(PersonalInfoActivity.this);
        studioId = StringUtil.getStudioId(PersonalInfoActivity.this);

        setContentView(R.layout.personal_info, R.string.personal_setting, onClickListener);

        initRightButton(0, R.drawable.save_input, onClickListener);

        //判断进入该界面是否从祝福界面
        isEntryByZhufuActivity = getIntent().getBooleanExtra("isEntryByZhufuActivity", false);

        headView = (ImageView) findViewById(R.id.iv_head);
        nickView = (EditText) findViewById(R.id.et_nick);
        findViewById(R.id.bt_change_head).setOnClickListener(onClickListener);

        // false means the reply is both displayed and cached.
        new Thread(new RequestPersonInfoRunnable(false)).start();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.bt_change_head://修改头像
                    // Request code 0 is the one onActivityResult checks to detect a new avatar.
                    startActivityForResult(new Intent(PersonalInfoActivity.this, SetAvatarActivity.class), 0);
                    break;
                case R.id.bt_function://保存
                    // The dialog is kept in a field so the handler can close it when the save
                    // thread reports back.
                    progresDialog = showProgressDialog(R.string.is_saving);
                    new Thread(saveUserInfoRunnable).start();
                    break;
                case R.id.bt_back://返回
                    checkPersonalInfoIsChanged();
                    break;
            }
        }
    };

    /**
     * Runs off the main thread and reports only through handler codes: 0 means no network, 1 means
     * failure, 2 means success.
     */
    private Runnable saveUserInfoRunnable = new Runnable() {

        @Override
        public void run() {

            isPersonalInfoSaved = true;

            try {
                if (NetStateTool.isNetWorkingEnable(PersonalInfoActivity.this)) {
                    HashMap<String, String> parmas = new HashMap<String, String>();
                    parmas.put("t", "SetZnwyUserInfoSave");
                    parmas.put("UserCode", userCode);
                    parmas.put("StudioID", studioId);
                    parmas.put("UUID", UUID.getUUIDNoNULL(PersonalInfoActivity.this));
                    String nickName = nickView.getText().toString();
                    parmas.put("Name", StringUtil.getUtf8Str(nickName));
                    // The image and its suffix are sent only after a new avatar was picked;
                    // otherwise both go as empty strings.
                    parmas.put("Suffix", isHeadChanged ? ".jpg" : "");
                    parmas.put("Img", isHeadChanged ? StringUtil.picToBinary(StringUtil.genUserHeadPath(PersonalInfoActivity.this)) : "");
                    String result = HttpUtil.strPostMethod(MainConstants.GET_PERSON_INFO_URL, parmas);
                    if (StringUtil.isStringNotNull(result) && !result.equals("[]")) {
                        // The server is expected to answer with a number; 1 means saved and any
                        // other number counts as failure. A non-numeric reply throws here and is
                        // reported as failure by the catch below.
                        int resultNum = Integer.parseInt(result);
                        switch (resultNum) {
                            case 1://保存成功
                                handler.obtainMessage(2).sendToTarget();
                                break;
                            default://保存失败
                                handler.obtainMessage(1).sendToTarget();
                                break;
                        }
                    } else {
                        handler.obtainMessage(1).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(0).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(1).sendToTarget();
            }
        }

    };

    /**
     * Bound to the main looper, so the UI updates for every code happen on the UI thread whatever
     * thread posted them.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 0) {//没有网络
                dismissProgressDialog(progresDialog);
                showShortToast(R.string.no_network_can_not_save);
            } else if (msg.what == 1) {//保存失败
                dismissProgressDialog(progresDialog);
                showShortToast(R.string.save_info_fail);
            } else if (msg.what == 2) {//保存成功
                dismissProgressDialog(progresDialog);
                showShortToast(R.string.save_info_success);
                // Passing true re-fetches the profile only to overwrite the cached JSON; the
                // fields already show what was saved.
                new Thread(new RequestPersonInfoRunnable(true)).start();
            } else if (msg.what == 3) {
                if (headView != null) {
                    String picUrl = (String) msg.obj;
                    // msg.obj holds a relative picture path, which is appended to a fixed host
                    // before ImageLoader loads it into headView.
                    ImageLoader.getInstance().displayImage("http://test.studio.example" + picUrl, headView);
                }
            } else if (msg.what == 4) {
                if (nickView != null) {
                    String nick = (String) msg.obj;
                    nickView.setText(nick);
                }
                // Records the nickname as loaded, the baseline that checkPersonalInfoIsChanged
                // compares against on leaving.
                initNick = nickView.getText().toString();
            }
        }

    };

    @Override
    public ProgressDialog showProgressDialog(int resourceId) {
        ProgressDialog progresDialog = new ProgressDialog(this);
        progresDialog.setMessage(getResources().getString(resourceId));
        // Neither back nor an outside touch can close the dialog, so it stays up until a handler
        // message dismisses it.
        progresDialog.setCancelable(false);
        progresDialog.setCanceledOnTouchOutside(false);
        progresDialog.show();
        return progresDialog;
    }

    @Override
    public void dismissProgressDialog(ProgressDialog progresDialog) {
        if (progresDialog != null && progresDialog.isShowing()) {
            progresDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back press is handled here; auto-repeat events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            checkPersonalInfoIsChanged();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void checkPersonalInfoIsChanged() {
        //先比较昵称是否发生改变
        boolean isNickChanged = false;
        String nickNow = nickView.getText().toString();
        // The comparison is exact, so "Ann" changed to "Ann " counts as a change.
        if (!nickNow.equals(initNick)) {
            isNickChanged = true;
        }
        if (isEntryByZhufuActivity) {//若是从祝福界面进入该界面,直接返回
            // No setResult call here, so the caller gets the Activity default of RESULT_CANCELED.
            finish();
        } else {//从首页或导航栏进入该界面
            // A change is reported even if it was never saved.
            setResult((isNickChanged || isHeadChanged) ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // The flag is set as soon as an OK result arrives, whether or not a bitmap comes back
            // in the extras.
            isHeadChanged = true;

            Bundle extras = data.getExtras();
            if (extras != null) {
                // The new avatar arrives as a Bitmap under the "data" extra.
                Bitmap photo = (Bitmap) extras.getParcelable("data");
                if (photo != null) {//设置成功
                    if (null != headView) {
                        headView.setImageBitmap(photo);
                    }
                } else {//设置失败
                    showShortToast(R.string.get_pic_fail);
                }
            } else {//设置失败
                showShortToast(R.string.get_pic_fail);
            }
        }
    }

    @Override
    public void showShortToast(int resid) {
        Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the profile, online through GetZnwyUserInfo or offline from the cached JSON, and
     * writes every usable reply back to the cache.
     */
    private class RequestPersonInfoRunnable implements Runnable {

        boolean isOnlyToSaveSp;

        public RequestPersonInfoRunnable(boolean isOnlyToSaveSp) {
            this.isOnlyToSaveSp = isOnlyToSaveSp;
        }

        @Override
        public void run() {

            try {
                String result = null;

                if (NetStateTool.isNetWorkingEnable(PersonalInfoActivity.this)) {
                    HashMap<String, String> parmas = new HashMap<String, String>();
                    parmas.put("t", "GetZnwyUserInfo");
                    parmas.put("UserCode", userCode);
                    parmas.put("StudioID", studioId);
                    parmas.put("UUID", UUID.getUUIDNoNULL(PersonalInfoActivity.this));
                    result = HttpUtil.strPostMethod(MainConstants.GET_PERSON_INFO_URL, parmas);
                } else {
                    result = SPUtil.getStringInfo(PersonalInfoActivity.this, "personInfoJson", userCode);
                }
                // A null, empty or "[]" reply is ignored, so the fields keep their layout defaults
                // and the cache is left as it was.
                if (StringUtil.isStringNotNull(result) && !result.equals("[]")) {

                    if (!isOnlyToSaveSp) {
                        // The reply is a JSON array whose first object holds the profile; a parse
                        // failure is caught below and nothing is shown.
                        JSONObject job = JSONArray.parseArray(result).getJSONObject(0);

                        String imgUrl = job.getString("Img");
                        // Without an Img value no message is sent, and the head view keeps
                        // whatever it already shows.
                        if (StringUtil.isStringNotNull(imgUrl)) {
                            handler.obtainMessage(3, imgUrl).sendToTarget();
                        }

                        String userName = job.getString("Name");
                        // A missing Name becomes an empty string, which still clears the field and
                        // sets an empty baseline.
                        userName = (StringUtil.isStringNotNull(userName)) ? userName : "";
                        handler.obtainMessage(4, userName).sendToTarget();
                    }

                    // Runs whether or not the reply was displayed; offline it writes back the same
                    // cached value that was just read.
                    SPUtil.setBasicInfo(PersonalInfoActivity.this, "personInfoJson", userCode, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
