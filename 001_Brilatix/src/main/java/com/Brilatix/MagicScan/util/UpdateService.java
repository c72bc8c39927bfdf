/*
 * Sends the update check as an asynchronous POST through xUtils HttpUtils, and the caller's
 * callback receives the server's response text.
 */
package com.Brilatix.MagicScan.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UpdateService {


    /**
     * 检查更新
     * @param callBack
     */
    public static void checkUpdate(final RequestCallBack<String> callBack){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params=new RequestParams("utf-8");
        // Fixed form fields sent with UTF-8 encoding to identify the platform and software type.
        params.addBodyParameter("plat","2");
        params.addBodyParameter("softType","7");
        httpUtils.send(HttpRequest.HttpMethod.POST, StringContant.UPDATE_URL, params, callBack);
    }

    public static void downloadNewApk(){
    }

}
