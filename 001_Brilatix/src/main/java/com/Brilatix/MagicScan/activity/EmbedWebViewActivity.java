package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.StringUtil;

public class EmbedWebViewActivity extends BaseActivity {

    String url = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_embed_web_view);
        if (this.getIntent().getExtras().containsKey("title")) {
            String title = this.getIntent().getStringExtra("title");
            TextView titleView = (TextView) this.findViewById(R.id.txt_title_center);
            titleView.setText(title);
        }
        // Initialised before the menu's getPlatform calls can run.
        ShareSDK.initSDK(this);
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }
        Log.e("TAG", "EmbedWebViewActivity url " + url);
        findViewById(R.id.btn_menu_float).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imgView = (ImageView) EmbedWebViewActivity.this.findViewById(R.id.btn_menu_float);
                // The popup is anchored to the button's parent rather than the button itself.
                PopupMenu popupMenu = new PopupMenu(EmbedWebViewActivity.this, (View) imgView.getParent());
                EmbedWebViewActivity.this.getMenuInflater().inflate(R.menu.menu_webview_share, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.item_menu_sharesb) {
                            Platform plat = ShareSDK.getPlatform(EmbedWebViewActivity.this, Wechat.NAME);
                            // Both menu items build their parameters with getSBParams, so both
                            // send the same URL and image.
                            plat.share(getSBParams());
                        } else if (id == R.id.item_menu_sharemoment) {
                            Platform plat = ShareSDK.getPlatform(EmbedWebViewActivity.this, WechatMoments.NAME);
                            plat.share(getSBParams());
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        WebView webView = (WebView) this.findViewById(R.id.webview_embed);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mscan://")) {
                    String truename = url.split("=", -1)[1].replaceAll("'","");
                    if (StringUtil.notNullOrEmpty(truename)) {
                        Intent intent = new Intent( EmbedWebViewActivity.this ,DownloadContentActivity.class);
                        intent.putExtra("truename",truename);
                        startActivity(intent);
                        EmbedWebViewActivity.this.finish();
                    }
                } else {
                    // Other links load in this same WebView; returning true keeps the system
                    // browser from opening them.
                    view.loadUrl(url);
                }

                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ProgressBar pb = (ProgressBar) findViewById(R.id.pb_webview);
                // The bar shows only between 1 and 99 and is hidden at 0 and at 100.
                if (newProgress > 0 && newProgress < 100) {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                } else {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Loads "" when no "url" extra was given.
        webView.loadUrl(url);
    }

    private void publishProgress(int progress) {

    }

    public void viewClick(View view) {
        // Only the back button closes the screen; other ids are ignored.
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    public void weiShare(View view) {

    }

    /**
     * Builds Moments share parameters from the current page URL and a fixed image URL.
     */
    private WechatMoments.ShareParams getMomentParams() {
        WechatMoments.ShareParams params = new WechatMoments.ShareParams();
        params.shareType = 4;
        params.url = url;
        params.imageUrl = "http://share.example/share.png";
        return params;
    }

    /**
     * Same fields as the Moments version, but typed for a share to a WeChat friend.
     */
    private Wechat.ShareParams getSBParams() {
        Wechat.ShareParams params = new Wechat.ShareParams();
        params.shareType = 4;
        params.url = url;
        params.imageUrl = "http://share.example/share.png";
        return params;
    }
}
