/*
 * View contract that combines progress and message display with receiving the parsed result
 * object.
 */
package com.Brilatix.MagicScan.mvp;

/**
 * XUtils HTTP请求View
 */
public interface HttpRequestView extends ProgressView,MessageView {

    void getFormatData(Object result);
}
