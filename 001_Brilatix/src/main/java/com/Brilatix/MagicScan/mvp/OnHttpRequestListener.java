/*
 * HTTP listener that receives the raw response body as a string on success.
 */
package com.Brilatix.MagicScan.mvp;

/**
 * XUtils Http请求 Listener
 */
public interface OnHttpRequestListener extends OnBaseListener {

    void onSuccess(String result);
}
