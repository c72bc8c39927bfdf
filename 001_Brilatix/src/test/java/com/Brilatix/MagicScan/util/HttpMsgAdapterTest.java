/*
 * Checks HttpMsgAdapter's replies and its offline cache in a single test whose steps depend on one
 * another. The GET and the form POST made while the server is up fill the cache, and the later
 * steps, run after server.stop and again with no active network, expect those same replies back. A
 * url that was never fetched online must end in onFaile. callback() clears reply and failure and
 * returns a callback that sets one of them, and await polls until either is set.
 */
package com.Brilatix.MagicScan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.Brilatix.MagicScan.Screens;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

/** Server replies through HttpMsgAdapter (set up by the application), with its offline cache. */
@RunWith(RobolectricTestRunner.class)
public class HttpMsgAdapterTest {

    /**
     * The "&post=1" and "&page=2" variants count as separate urls, so each one has its own cached
     * reply or none.
     */
    static final String URL = "http://preset.server.example/Mobile_App/ms.ashx?t=GetDefaultUserInfoByNow";
    String reply, failure;

    @Test
    public void repliesFromTheServerThenFromTheCache() throws Exception {
        BackendServer server = BackendServer.start(0).useAsProxy();
        try {
            // The reply comes back asynchronously, so await blocks until the callback has set
            // reply or failure.
            HttpMsgAdapter.getInstance().getUrlData(URL, callback());
            await();
            assertTrue(reply, reply.contains("\"usercode\":\"1460700001736\""));
            String online = reply;

            // a form POST reaches the server too, and is kept for its url
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("usercode", "1460700001736"));
            // The POST reply equals the GET reply; the same url is asked again offline further
            // down and must give this reply from the cache.
            HttpMsgAdapter.getInstance().getUrlDataWithParams(URL + "&post=1", params, callback());
            await();
            assertEquals(online, reply);

            // the server cannot be reached: the cached reply
            server.stop();
            // The server has been stopped, so this reply can only come from the cache filled by
            // the first request.
            HttpMsgAdapter.getInstance().getUrlData(URL, callback());
            await();
            assertEquals(online, reply);
            // nothing cached for that url: a failure
            HttpMsgAdapter.getInstance().getUrlData(URL + "&page=2", callback());
            await();
            assertNotNull(failure);
            // the update check's request: the unreachable server answers "error", once, on the main thread
            final List<String> answers = new ArrayList<>();
            // The answer is recorded only when the callback runs on the main looper; otherwise a
            // marker string is recorded, so the exact-list assertion below checks the value, the
            // thread and that there was one call.
            new HttpRequestUtil().postRequest(URL, new ArrayList<BasicNameValuePair>(),
                    ack -> answers.add(Looper.myLooper() == Looper.getMainLooper() ? ack : "off the main thread"));
            Screens.await(() -> answers.contains("error") || answers.contains(null));
            assertEquals(Arrays.asList("error"), answers);

            // no network at all: straight from the cache
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the adapter answers from the cache alone.
            shadowOf(cm).setActiveNetworkInfo(null);
            HttpMsgAdapter.getInstance().getUrlDataWithParams(URL + "&post=1", params, callback());
            // No await comes before this assertion, so with no network the callback has already
            // run by the time getUrlDataWithParams returns.
            assertEquals(online, reply);
            // and nothing cached for the url: a failure
            HttpMsgAdapter.getInstance().getUrlData(URL + "&page=2", callback());
            assertNotNull(failure);
            // The POST path fails in the same way for a url with nothing cached.
            HttpMsgAdapter.getInstance().getUrlDataWithParams(URL + "&page=2", params, callback());
            assertNotNull(failure);
        } finally {
            // stop runs again here so that the server is shut down even when an assertion fails
            // before the stop above.
            server.stop();
        }
    }

    private HttpMsgAdapterImpl.RequestCallback callback() {
        // Both fields are cleared before each request, so await cannot mistake the previous
        // request's answer for the new one.
        reply = failure = null;
        return new HttpMsgAdapterImpl.RequestCallback() {
            public void onSuccess(String response) {
                reply = response;
            }

            public void onFaile(String exception) {
                failure = exception;
            }
        };
    }

    private void await() throws Exception {
        Screens.await(() -> reply != null || failure != null);
    }
}
