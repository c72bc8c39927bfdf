/*
 * Stand-in for ShareSDK's one-key share UI (cn.sharesdk.onekeyshare): show() lists the platforms in a dialog and
 * shares the set title, text, image and link through the one picked (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    static final String[] PLATFORMS = {"Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone", "ShortMessage",
            "Email"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private boolean ssoDisabled;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    /**
     * The title link is dropped in this stub, unlike ShareSDK's OnekeyShare, which passes it on to
     * platforms such as QQ and QZone.
     */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(final Context context) {
        new AlertDialog.Builder(context).setTitle(params.title).setItems(PLATFORMS,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Platform platform = ShareSDK.getPlatform(context, PLATFORMS[which]);
                        platform.SSOSetting(ssoDisabled);
                        platform.share(params);
                    }
                }).show();
    }
}
