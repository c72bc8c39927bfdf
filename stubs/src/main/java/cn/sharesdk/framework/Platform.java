/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): one sharing platform. The stand-in reaches no platform: share()
 * logs what it would send (tag "ShareSDK") and reports it to the listener as done, with the sent fields as the
 * result; authorize() makes the platform valid.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private boolean valid;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** true turns the platform client's single sign-on off. */
    public void SSOSetting(boolean disabled) {
    }

    public void authorize() {
        valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final HashMap<String, Object> sent = params.toMap();
        Log.i("ShareSDK", name + " share " + sent);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, sent);
            }
        });
    }

    /** What to share: set by the setters or the fields. */
    public static class ShareParams {
        public String title, text, imageUrl, imagePath, url;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        HashMap<String, Object> toMap() {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("title", title);
            map.put("text", text);
            map.put("imageUrl", imageUrl);
            map.put("imagePath", imagePath);
            map.put("url", url);
            map.put("shareType", shareType);
            return map;
        }
    }
}
