/*
 * Working replacement for xUtils 2 (com.lidroid.xutils): a running request over HttpURLConnection (so the JVM's
 * proxy setting applies), which can be cancelled. Its callbacks are delivered on the main thread.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeout;
    private final File target;
    private final RequestCallBack<T> callBack;
    private final Cache cache;
    private volatile boolean cancelled;

    /** The GET answers kept for a while (xUtils' HTTP cache), shared by every HttpUtils that enables it. */
    public interface Cache {
        String get(String url);

        void put(String url, String result);
    }

    /** A request whose answer is a String, or, with a target file, a download to that file. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, int timeout, File target,
                       Cache cache, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.target = target;
        this.cache = cache;
        this.callBack = callBack;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) callBack.onStart();
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            String fullUrl = url;
            String charset = params == null ? "UTF-8" : params.getCharset();
            String query = params == null ? "" : RequestParams.encode(params.queryParams, charset);
            String body = params == null ? "" : RequestParams.encode(params.bodyParams, charset);
            if (method == HttpRequest.HttpMethod.GET && !body.isEmpty()) {
                // HttpURLConnection turns a GET with a body into a POST: a GET sends its form in the query
                query = query.isEmpty() ? body : query + "&" + body;
                body = "";
            }
            if (!query.isEmpty()) fullUrl += (fullUrl.contains("?") ? "&" : "?") + query;
            if (target == null && method == HttpRequest.HttpMethod.GET && cache != null) {
                String cached = cache.get(fullUrl);
                if (cached != null) {
                    deliverSuccess((T) cached, 200);
                    return;
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(charset));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                conn.disconnect();
                deliverFailure(new HttpException(code + " " + conn.getResponseMessage()), conn.getResponseMessage());
                return;
            }
            if (target != null) target.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            final long total = conn.getContentLength();
            OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long current = 0;
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (cancelled) break;
                    out.write(buffer, 0, n);
                    current += n;
                    // Progress is reported only for downloads here, whereas xUtils also calls
                    // onLoading while reading a String answer, and with isUploading true during
                    // uploads.
                    if (target != null) deliverLoading(total, current);
                }
            } finally {
                in.close();
                out.close();
                conn.disconnect();
            }
            if (cancelled) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onCancelled();
                    }
                });
                return;
            }
            if (target != null) {
                deliverSuccess((T) target, code);
            } else {
                // The answer is decoded with the request's charset here, whereas xUtils uses its
                // configurable response-text charset, which is UTF-8 by default.
                String result = new String(((ByteArrayOutputStream) out).toByteArray(), charset);
                if (method == HttpRequest.HttpMethod.GET && cache != null) cache.put(fullUrl, result);
                deliverSuccess((T) result, code);
            }
        } catch (IOException e) {
            deliverFailure(new HttpException(e), e.getMessage());
        }
    }

    private void deliverLoading(final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) callBack.onLoading(total, current, false);
            }
        });
    }

    private void deliverSuccess(final T result, final int code) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) callBack.onSuccess(new ResponseInfo<T>(result, code));
            }
        });
    }

    private void deliverFailure(final HttpException error, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) callBack.onFailure(error, msg);
            }
        });
    }
}
