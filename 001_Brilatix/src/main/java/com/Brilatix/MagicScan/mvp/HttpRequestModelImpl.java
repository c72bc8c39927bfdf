/*
 * Sends HTTP requests through xUtils HttpUtils and passes the string response to an
 * OnHttpRequestListener. The host-plus-map overloads build a query URL with getWholeUrl and hand
 * it to the matching URL overload. Each request gets its own HttpUtils. Failures reach the
 * listener without the exception or error text.
 */
package com.Brilatix.MagicScan.mvp;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

/**
 * XUtils HTTP请求Model
 */
public class HttpRequestModelImpl extends HttpRequestModel {

    /**
     * A fresh instance per request, so no configuration is shared between requests; 10 * 1000 ms
     * gives a 10-second timeout.
     */
    private HttpUtils getHttpUtils() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(10 * 1000);
        return httpUtils;
    }

    @Override
    public void loadHttpData(HttpRequest.HttpMethod httpMethod, String host, HashMap<String, String> hashMap, OnHttpRequestListener listener) {
        loadHttpData(httpMethod, getWholeUrl(host, hashMap), listener);
    }

    @Override
    public void loadHttpData(HttpRequest.HttpMethod httpMethod, String url, OnHttpRequestListener listener) {
        getHttpUtils().send(httpMethod, url, new HttpRequestCallBack(listener));
    }

    @Override
    public void loadHttpData(HttpRequest.HttpMethod httpMethod, String host, HashMap<String, String> hashMap, RequestParams params, OnHttpRequestListener listener) {
        loadHttpData(httpMethod, getWholeUrl(host, hashMap), params, listener);
    }

    @Override
    public void loadHttpData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params, OnHttpRequestListener listener) {
        getHttpUtils().send(httpMethod, url, params, new HttpRequestCallBack(listener));
    }

    /**
     * Example: host "h" with map {a=1, b=2} gives "h?a=1&b=2", in HashMap iteration order rather
     * than insertion order, and values are appended as they are. With an empty map, "h?" loses its
     * "?" and becomes "h". A null map throws.
     */
    private String getWholeUrl(String host, HashMap<String, String> hashMap) {
        StringBuffer stringBuffer = new StringBuffer(host + "?");
        for (String key : hashMap.keySet()) {
            stringBuffer.append(key).append("=").append(hashMap.get(key)).append("&");
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);//删除最后那个 "&"

        return stringBuffer.toString();
    }

    /**
     * Adapts the xUtils callback to OnHttpRequestListener: success passes responseInfo.result, and
     * failure drops both the exception and the message.
     */
    private class HttpRequestCallBack extends RequestCallBack<String> {
        OnHttpRequestListener listener;

        public HttpRequestCallBack(OnHttpRequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            listener.onSuccess(responseInfo.result);
        }

        @Override
        public void onFailure(HttpException e, String err) {
            listener.onFailure();
        }
    }

}
