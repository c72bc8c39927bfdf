/*
 * Presenter contract that starts an HTTP load with a Context and free-form parameters whose
 * meaning the model decides.
 */
package com.Brilatix.MagicScan.mvp;

import android.content.Context;

/**
 * XUtils HTTP请求Presenter
 */
public interface HttpRequestPresenter {


    void loadHttpData(Context context, Object... parameter);
}
