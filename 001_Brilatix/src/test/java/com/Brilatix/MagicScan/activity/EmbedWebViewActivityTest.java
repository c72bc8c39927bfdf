package com.Brilatix.MagicScan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.Brilatix.MagicScan.util.ActivityIntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The message page as the home feed's message mark opens it; its links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmbedWebViewActivityTest {

    @Test
    public void anMscanLinkOpensTheAccountAndOtherLinksStayInThePage() throws Exception {
        // the home feed's message mark builds the intent with its screen
        Intent intent = ActivityIntentFactory.toWebViewIntent(Robolectric.buildActivity(BottomMenuActivity.class).get());
        EmbedWebViewActivity page = Robolectric.buildActivity(EmbedWebViewActivity.class, intent).setup().get();
        assertEquals("消息", ((TextView) page.findViewById(R.id.txt_title_center)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview_embed);
        // Only the prefix is fixed; the machineNum value follows it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://messages.example/action/ms/Message.aspx?machineNum="));
        Screens.save(page, "webpage");

        // Calling the client directly stands in for a tapped link; an http link becomes the last
        // loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pages.example/home/banner1.html");
        assertEquals("http://pages.example/home/banner1.html", shadowOf(web).getLastLoadedUrl());

        // a link with an empty code opens nothing and the page stays
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mscan://open?truename=");
        assertFalse(page.isFinishing());

        // The code arrives wrapped in single quotes and must be passed on as the truename extra
        // without them.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mscan://open?truename='1460700002222'");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1460700002222", next.getStringExtra("truename"));
        assertTrue(page.isFinishing());
    }
}
