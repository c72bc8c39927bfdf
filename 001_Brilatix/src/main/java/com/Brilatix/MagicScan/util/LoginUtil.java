package com.Brilatix.MagicScan.util;

import android.content.Context;

import com.Brilatix.MagicScan.entity.AccountInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 魔扫号登录：向服务器验证魔扫号，保存帐号信息，需要时提示设置或回答隐私问题
 */
public class LoginUtil {

    static LoginUtil loginUtil;

    public interface OnLoginListener {
        //登录成功，一个魔扫号可以对应多个帐号(组合帐号)
        void onLoginSuccess(String[] truenames);

        void onFail(String truename, String message);

        //type 为 StandardDialog.TAG_ANWQUESTION(notice为问题) 或 StandardDialog.TAG_SETQUESTION
        void onNoticeMessage(String truename, String type, String notice);
    }

    public static LoginUtil getInstanceof() {
        if (loginUtil == null) {
            loginUtil = new LoginUtil();
        }
        return loginUtil;
    }

    public void login(final Context context, final String truename, final OnLoginListener listener) {
        if (!NetStateTool.isNetWorkingEnable(context)) {
            //无网络时使用已下载的帐号
            if (getUsername(truename).length() > 0) {
                listener.onLoginSuccess(new String[]{truename});
            } else {
                listener.onFail(truename, "网络不可用");
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("identifier", truename);
        params.addBodyParameter("UUID", UUID.getUUIDNoNULL(context));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, StringContant.LOGIN_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    loginWithJsonObject(JSON.parseObject(responseInfo.result), context, truename, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail(truename, "帐号信息有误，无法登录");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listener.onFail(truename, "登录失败，请检查网络");
            }
        });
    }

    private String getUsername(String truename) {
        try {
            return AccountDBUtil.getAccountInfoByTruename(truename).getUsername();
        } catch (DbException e) {
            return "";
        }
    }

    /**
     * 处理登录(以及设置问题、回答问题)的返回:
     * state "1" 成功，list 为帐号列表；"2" 需要设置问题；"3" 需要回答问题 question；其他为失败，info 为原因
     */
    public void loginWithJsonObject(JSONObject jo, Context context, String truename, OnLoginListener listener) throws DbException {
        String state = JoUtil.getKeyValue("state", jo);
        if (state.equals("1")) {
            JSONArray list = jo.getJSONArray("list");
            String[] truenames = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.getJSONObject(i);
                truenames[i] = item.getString("truename");
                AccountInfo accountInfo = AccountDBUtil.getAccountInfoByTruename(truenames[i]);
                accountInfo.setTruename(truenames[i]);
                accountInfo.setUsername(item.getString("usercode"));
                accountInfo.setNickName(JoUtil.getKeyValue("nickname", item));
                accountInfo.setStudioId(JoUtil.getKeyValue("studioid", item));
                accountInfo.setAccountType(JoUtil.getKeyValue("accounttype", item));
                accountInfo.setRemark(JoUtil.getKeyValue("remark", item));
                accountInfo.setCoverUrl(JoUtil.getKeyValue("coverurl", item));
                accountInfo.setCoverUrl_big(JoUtil.getKeyValue("coverurl_big", item));
                accountInfo.setStartIndex(JoUtil.getKeyValue("startindex", item).equals(AccountInfo.LAUNCH_INDEX_INFO) ? AccountInfo.LAUNCH_INDEX_INFO : AccountInfo.LAUNCH_INDEX_SCAN);
                accountInfo.setGroupAccount(truename);
                accountInfo.setStored(true);
                AccountDBUtil.UpdateAccount(accountInfo);
                SettingsSPUtil.setIsCanShare(context, truenames[i], "1".equals(JoUtil.getKeyValue("isshare", item)));
            }
            listener.onLoginSuccess(truenames);
        } else if (state.equals("2")) {
            listener.onNoticeMessage(truename, StandardDialog.TAG_SETQUESTION, "");
        } else if (state.equals("3")) {
            listener.onNoticeMessage(truename, StandardDialog.TAG_ANWQUESTION, JoUtil.getKeyValue("question", jo));
        } else {
            listener.onFail(truename, JoUtil.getKeyValue("info", jo));
        }
    }
}
