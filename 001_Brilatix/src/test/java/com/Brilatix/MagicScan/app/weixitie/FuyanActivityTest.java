/*
 * Fills the RSVP form and checks what reaches the server's "weixitie_guests" store: a complete
 * form is kept as one record and closes the screen, while a seven-digit phone number brings the
 * mobile_not_formed toast, stores nothing and leaves the screen open. A new BackendServer runs
 * around each test, and the activity is built without extras in the @Before method.
 */
package com.Brilatix.MagicScan.app.weixitie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

/** A guest's RSVP, sent to the server stand-in, which keeps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FuyanActivityTest {

    BackendServer server;
    FuyanActivity activity;

    @Before
    public void open() throws Exception {
        server = BackendServer.start(0).useAsProxy();
        // as the invitation's RSVP button starts it
        activity = Robolectric.buildActivity(FuyanActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fills every field the send needs: name and phone, the radio buttons rb_0_1 and rb_1_1, which
     * the first test expects to arrive as the sex and relation values, and one press on the plus
     * button.
     */
    private void fill(String name, String phone) {
        ((EditText) activity.findViewById(R.id.edt_fuyan_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edt_fuyan_phone)).setText(phone);
        ((RadioButton) activity.findViewById(R.id.rb_0_1)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.rb_1_1)).setChecked(true);
        activity.findViewById(R.id.btn_fuyan_plus).performClick();
    }

    @Test
    public void theRsvpIsSentAndKept() throws Exception {
        fill("赵磊", "13812345678");
        Screens.save(activity, "fuyan");
        activity.findViewById(R.id.tv_confirm).performClick();
        // The send is asynchronous; the screen finishing is the sign that the server has answered.
        Screens.await(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.guest_add_success), ShadowToast.getTextOfLatestToast());
        List<JSONObject> guests = server.store.all("weixitie_guests");
        // Exactly one record: a single confirm click must store the RSVP once.
        assertEquals(1, guests.size());
        assertEquals("赵磊", guests.get(0).getString("name"));
        assertEquals("13812345678", guests.get(0).getString("tel"));
        assertEquals("女", guests.get(0).getString("sex"));
        assertEquals("朋友", guests.get(0).getString("relation"));
        // the head count, raised once from 1
        assertEquals("2", guests.get(0).getString("content"));
    }

    @Test
    public void aPhoneNumberTheCodeRejectsGivesItsMessage() throws Exception {
        // Seven digits, against the eleven of the accepted number, so the phone check refuses it.
        fill("赵磊", "1381234");
        activity.findViewById(R.id.tv_confirm).performClick();
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.mobile_not_formed), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.all("weixitie_guests").isEmpty());
        assertTrue(!activity.isFinishing());
    }
}
