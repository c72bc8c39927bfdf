/*
 * Loads a list of recommended entries for a key, from the network when it is available and from a
 * local cache otherwise. A non-empty network reply is parsed and cached under parameter[0]. An
 * empty reply, a request failure or no network falls back to the cached string. Parsing runs on a
 * new thread, and the result returns through a Handler to the listener held in a field, as a list
 * on success or as onFailure when nothing usable is found.
 */
package com.Brilatix.MagicScan.mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.Brilatix.MagicScan.util.CacheStringUtil;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.Brilatix.MagicScan.util.StringUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MoreMosaoModelImpl extends HttpRequestModelImpl {

    /**
     * Overwritten on each call, so if loads overlap, every result goes to the most recent
     * listener.
     */
    private OnJsonParseListener listener;

    @Override
    public void loadHttpData(final Context context, OnJsonParseListener listener, Object... parameter) {
        this.listener = listener;
        // parameter needs at least three elements: [0] must be a String, used both as usercode and
        // as the cache key, and [1] and [2] fill lon and lat through %s.
        final String key = (String) parameter[0];
        if (NetStateTool.isNetWorkingEnable(context)) {
            loadHttpData(HttpRequest.HttpMethod.POST, String.format("http://api.example/Mobile_App/ms.ashx?t=GetMSRecommendInfo&usercode=%s&lon=%s&lat=%s", parameter[0], parameter[1], parameter[2]), new OnHttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    checkNetworkData(context, key,result);
                }

                @Override
                public void onFailure() {
                    checkLocalData(context, key);
                }
            });
        } else {
            checkLocalData(context, key);
        }
    }

    /**
     * The raw reply is cached alongside the parse, without waiting for its outcome.
     */
    private void checkNetworkData(Context context, String key, String result) {
        if (!StringUtil.notNullOrEmpty(result)) {
            checkLocalData(context, key);
        } else {
            reallyParseJson(result);
            CacheStringUtil.setRecommendInfo(context, key, result);
        }
    }

    /**
     * With nothing cached, message 0 goes straight to the handler, which calls onFailure.
     */
    private void checkLocalData(Context context, String key) {
        String result = CacheStringUtil.getRecommendInfo(context, key);
        if (!StringUtil.notNullOrEmpty(result)) {
            handler.obtainMessage(0).sendToTarget();
        } else {
            reallyParseJson(result);
        }
    }

    /**
     * parseJson runs off the calling thread; sending the message hands the result back to the
     * handler's thread.
     */
    private void reallyParseJson(final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RecommendedEntity> list = parseJson(json);
                handler.obtainMessage((list == null || list.isEmpty()) ? 0 : 1, list).sendToTarget();
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so
     * callbacks run there. what 0 means failure, and what 1 carries the list in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listener.onFailure();
            } else if (msg.what == 1) {
                listener.onSuccess(msg.obj);
            }
        }
    };

    /**
     * Maps UserCode, UserName as title, ImgUrl and LinkUrl into one entity per array element. Any
     * exception, such as malformed JSON, yields null, while "[]" yields an empty list;
     * reallyParseJson reports both as failure.
     */
    private List<RecommendedEntity> parseJson(String result) {
        List<RecommendedEntity> list = new ArrayList<>();
        try {
            JSONArray jsonArray = JSONArray.parseArray(result);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RecommendedEntity entity = new RecommendedEntity();
                entity.setUserCode(jsonObject.getString("UserCode"));
                entity.setTitle(jsonObject.getString("UserName"));
                entity.setImgUrl(jsonObject.getString("ImgUrl"));
                entity.setLinkUrl(jsonObject.getString("LinkUrl"));
                list.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

}
