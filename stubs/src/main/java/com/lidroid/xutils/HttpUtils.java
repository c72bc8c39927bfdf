/*
 * Working replacement for xUtils 2 (com.lidroid.xutils): sends requests and downloads files on a small thread
 * pool, over HttpURLConnection, with the answers delivered on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    /** GET answers are kept this long, as xUtils does by default. */
    private static final long CACHE_EXPIRY_MS = 60 * 1000;
    private static final Map<String, Object[]> CACHE = new LinkedHashMap<String, Object[]>();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private int timeout = 15 * 1000;
    private int cacheSize = 100;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** 0 turns the cache off for this HttpUtils. */
    public HttpUtils configHttpCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, timeout, null, cacheSize > 0 ? cache() : null, callBack));
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, callBack);
    }

    /** Downloads to the target file, replacing it (autoResume is not needed by any caller and is ignored). */
    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, timeout, new File(target), null,
                callBack));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }

    private HttpHandler.Cache cache() {
        final int size = cacheSize;
        return new HttpHandler.Cache() {
            @Override
            public String get(String url) {
                synchronized (CACHE) {
                    Object[] entry = CACHE.get(url);
                    return entry != null && System.currentTimeMillis() - (Long) entry[1] < CACHE_EXPIRY_MS
                            ? (String) entry[0] : null;
                }
            }

            @Override
            public void put(String url, String result) {
                synchronized (CACHE) {
                    CACHE.put(url, new Object[]{result, System.currentTimeMillis()});
                    while (CACHE.size() > size) CACHE.remove(CACHE.keySet().iterator().next());
                }
            }
        };
    }
}
