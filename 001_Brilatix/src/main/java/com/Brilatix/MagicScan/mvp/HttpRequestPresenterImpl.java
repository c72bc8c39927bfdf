/*
 * Connects a HttpRequestView to a HttpRequestModel. loadHttpData shows a loading indicator, then
 * passes the context and parameters to the model's Context overload. On either outcome it
 * dismisses the indicator first, then either hands the parsed object to getFormatData or shows a
 * failure message. The model must override that overload; otherwise no callback comes and the
 * indicator stays on screen.
 */
package com.Brilatix.MagicScan.mvp;

import android.content.Context;

import com.Brilatix.MagicScan.R;

public class HttpRequestPresenterImpl implements HttpRequestPresenter {

    private HttpRequestModel httpRequestModel;
    private HttpRequestView httpRequestView;

    public HttpRequestPresenterImpl(HttpRequestView httpRequestView, HttpRequestModel httpRequestModel) {
        this.httpRequestView = httpRequestView;
        this.httpRequestModel = httpRequestModel;
    }

    @Override
    public void loadHttpData(Context context,Object... parameter) {
        httpRequestView.showProgress(R.string.is_loading_data);
        httpRequestModel.loadHttpData(context,new OnJsonParseListener() {
            @Override
            public void onSuccess(Object object) {
                httpRequestView.dismissProgress();
                httpRequestView.getFormatData(object);
            }

            @Override
            public void onFailure() {
                httpRequestView.dismissProgress();
                httpRequestView.showMessage(R.string.load_data_failure);
            }
        }, parameter);

    }
}
