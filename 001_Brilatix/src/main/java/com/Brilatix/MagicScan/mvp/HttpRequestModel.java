/*
 * Base model for HTTP requests. Every overload here has an empty body, so a subclass overrides
 * only those it uses, and a call to any overload it does not override never calls back. The
 * Context overload reports parsed objects through OnJsonParseListener. The others take a method
 * with either a URL or a host plus query map, optionally with RequestParams, and report raw
 * strings.
 */
package com.Brilatix.MagicScan.mvp;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

/**
 * XUtils HTTP请求model的模型
 */
public abstract class HttpRequestModel {

    public void loadHttpData(Context context, OnJsonParseListener listener, Object... parameter) {

    }

    public void loadHttpData(HttpRequest.HttpMethod httpMethod, String host, HashMap<String, String> hashMap, OnHttpRequestListener listener) {

    }

    public void loadHttpData(HttpRequest.HttpMethod httpMethod, String url, OnHttpRequestListener listener) {

    }

    public void loadHttpData(HttpRequest.HttpMethod httpMethod, String host, HashMap<String, String> hashMap, RequestParams params, OnHttpRequestListener listener) {

    }

    public void loadHttpData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params, OnHttpRequestListener listener) {

    }
}
