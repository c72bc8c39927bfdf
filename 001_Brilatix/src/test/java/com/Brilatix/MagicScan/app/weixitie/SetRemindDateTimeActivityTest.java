/*
 * Tests the reminder screen against a fixed banquet time passed as the "maxtime" extra: date and
 * time are picked on WheelPanelActivity screens whose results are fed back by hand, then the
 * confirm button must either schedule an alarm at that local moment or, for a moment after the
 * banquet, refuse with a toast and schedule none. Firing the alarm must post a notification built
 * from the "activity" and "location" extras.
 */
package com.Brilatix.MagicScan.app.weixitie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The invitation's reminder for the banquet: a date and a time chosen on the wheels, then an alarm that notifies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetRemindDateTimeActivityTest {

    /**
     * Milliseconds since the epoch, kept as a String because it travels as a string extra, just as
     * the invitation screen passes it.
     */
    static final String BANQUET = "1810785600000";// 2027-05-20 04:00 UTC

    private SetRemindDateTimeActivity open() {
        // as the invitation's reminder button starts it
        return Robolectric.buildActivity(SetRemindDateTimeActivity.class, new Intent()
                .putExtra("maxtime", BANQUET).putExtra("location", "金海湾大酒店 三楼宴会厅")
                .putExtra("activity", "李明和王芳")).setup().get();
    }

    /** Opens the wheel for the date or time field, turns its wheels and returns its answer to the reminder. */
    private void choose(SetRemindDateTimeActivity remind, int field, int[] wheels, int[] items) throws Exception {
        // The field's click starts the wheel screen; Robolectric only records that start, so the
        // panel is built from the captured intent.
        remind.findViewById(field).performClick();
        Intent wheel = shadowOf(remind).getNextStartedActivity();
        ActivityController<WheelPanelActivity> controller = Robolectric.buildActivity(WheelPanelActivity.class, wheel).setup();
        WheelPanelActivity panel = controller.get();
        // wheels and items are parallel arrays: the wheel with id wheels[i] is turned to index
        // items[i].
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) panel.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        Screens.save(panel, "wheel_" + wheel.getStringExtra("type"));
        panel.findViewById(R.id.btn_wheel_ok).performClick();
        // OK must return RESULT_OK; its result intent is then delivered to the reminder as its
        // activity result.
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
        shadowOf(remind).receiveResult(wheel, Activity.RESULT_OK, shadowOf(panel).getResultIntent());
    }

    @Test
    public void theChosenMomentSetsAnAlarmThatNotifies() throws Exception {
        SetRemindDateTimeActivity remind = open();
        // a day before the banquet unless chosen otherwise
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(BANQUET) - AlarmManager.INTERVAL_DAY)),
                ((TextView) remind.findViewById(R.id.txt_remind_date)).getText().toString());
        // 2027-05-18 (years from 1990, months and days from their first), 20:30
        choose(remind, R.id.txt_remind_date, new int[] {R.id.year, R.id.month, R.id.day}, new int[] {37, 4, 17});
        // The hour and minute wheels start at 0, so indexes 20 and 30 read as 20:30.
        choose(remind, R.id.txt_remind_time, new int[] {R.id.hour, R.id.min}, new int[] {20, 30});
        assertEquals("2027-05-18", ((TextView) remind.findViewById(R.id.txt_remind_date)).getText().toString());
        assertEquals("20:30", ((TextView) remind.findViewById(R.id.txt_remind_time)).getText().toString());
        Screens.save(remind, "remind");

        remind.findViewById(R.id.bt_function).performClick();
        AlarmManager alarms = (AlarmManager) remind.getSystemService(Context.ALARM_SERVICE);
        // The trigger time must equal the chosen date and time read in the JVM's default time
        // zone, the zone SimpleDateFormat uses here.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2027-05-18 20:30").getTime(),
                alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent by hand and idling the looper runs what it targets,
        // which must post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) remind.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted; its title and text come from the "activity" and
        // "location" extras given in open().
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("李明和王芳", shadowOf(shown).getContentTitle().toString());
        assertEquals("金海湾大酒店 三楼宴会厅", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void aReminderAfterTheBanquetIsRefused() throws Exception {
        SetRemindDateTimeActivity remind = open();
        // Day index 20 instead of 17 is three days later, a moment the screen must treat as after
        // the banquet.
        choose(remind, R.id.txt_remind_date, new int[] {R.id.year, R.id.month, R.id.day}, new int[] {37, 4, 20});
        remind.findViewById(R.id.bt_function).performClick();
        assertEquals(remind.getString(R.string.remind_after_banquet), ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = (AlarmManager) remind.getSystemService(Context.ALARM_SERVICE);
        // Refused: no alarm at all is scheduled, only the remind_after_banquet toast shown.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
