/*
 * Reads the banquet name, place and "maxtime" from the intent, and fills the date and time views
 * with a default of one day before maxtime. Tapping either view opens WheelPanelActivity, and its
 * "res" reply replaces that view's text. Confirm joins the two texts, parses them and refuses a
 * time after maxtime. It then schedules a broadcast to RemindReceiver through AlarmManager, and
 * the receiver posts the notification.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 宴会提醒: shows the banquet (extras activity, location) and the reminder's date and time,
 * each chosen in WheelPanelActivity; confirm sets an alarm that notifies at that moment. The
 * reminder may not be later than the banquet (extra maxtime, millis).
 */
public class SetRemindDateTimeActivity extends DIYBaseActivity {
	/**
	 * The pattern has exactly one space, so formatted values split into a date half and a time
	 * half. The same pattern parses the two texts joined back with a space.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	String maxTime;// 宴会时间
	String location;
	String activity;
	TextView dateView;
	TextView timeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_remind, R.string.set_remind, null);
		initRightButton(R.string.confirm, 0, saveClickListener);

		maxTime = getIntent().getStringExtra("maxtime");
		location = getIntent().getStringExtra("location");
		activity = getIntent().getStringExtra("activity");
		((TextView) findViewById(R.id.txt_remind_activity)).setText(activity);
		((TextView) findViewById(R.id.txt_remind_location)).setText(location);

		// 默认在宴会前一天提醒
		Date remind = new Date();
		try {
			// Subtracts AlarmManager.INTERVAL_DAY (86,400,000 ms) from maxtime. A missing or
			// non-numeric maxtime makes parseLong throw NumberFormatException, and the default
			// stays at the current time.
			remind = new Date(Long.parseLong(maxTime) - AlarmManager.INTERVAL_DAY);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String[] content = DATE_FORMAT.format(remind).split(" ");
		dateView = (TextView) findViewById(R.id.txt_remind_date);
		dateView.setText(content[0]);
		dateView.setOnClickListener(wheelClickListener);
		timeView = (TextView) findViewById(R.id.txt_remind_time);
		timeView.setText(content[1]);
		timeView.setOnClickListener(wheelClickListener);
	}

	private View.OnClickListener wheelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SetRemindDateTimeActivity.this, WheelPanelActivity.class);
			// Both views use request code 0, so the "type" extra echoed back in the reply, not the
			// request code, decides which view onActivityResult updates.
			intent.putExtra("type", v.getId() == R.id.txt_remind_date ? "date" : "time");
			// Passes maxtime on to the wheel panel.
			intent.putExtra("maxtime", maxTime);
			startActivityForResult(intent, 0);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			if ("date".equals(data.getStringExtra("type"))) {
				dateView.setText(data.getStringExtra("res"));
			} else {
				timeView.setText(data.getStringExtra("res"));
			}
		}
	}

	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long remindTime;
			try {
				// If the texts do not parse, the method returns without setting an alarm.
				remindTime = DATE_FORMAT.parse(dateView.getText() + " " + timeView.getText()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			try {
				// The bound is inclusive, so a reminder exactly at maxtime is allowed. A
				// non-numeric maxtime skips this check, and the alarm is still set.
				if (remindTime > Long.parseLong(maxTime)) {
					showShortToast(R.string.remind_after_banquet);
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(SetRemindDateTimeActivity.this, RemindReceiver.class);
			intent.putExtra("activity", activity);
			intent.putExtra("location", location);
			// Request code 0 and the same receiver give the same PendingIntent each time;
			// FLAG_UPDATE_CURRENT refreshes its extras. Setting an alarm with an equal
			// PendingIntent replaces the earlier one, so only one reminder is pending.
			// FLAG_IMMUTABLE is required from Android 12.
			PendingIntent pi = PendingIntent.getBroadcast(SetRemindDateTimeActivity.this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device. From API 19, set() may deliver
			// the alarm somewhat late.
			am.set(AlarmManager.RTC_WAKEUP, remindTime, pi);
			Toast.makeText(SetRemindDateTimeActivity.this,
					getString(R.string.remind_set_success, DATE_FORMAT.format(new Date(remindTime))),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	/**
	 * 到时提醒: a notification with the banquet and its place.
	 */
	public static class RemindReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each notification uses id 0, so a new reminder replaces one still shown.
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(context);
			// Notification channels exist only from API 26, where a notification without one is
			// not shown. Re-creating the "remind" channel with the same values does nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(new NotificationChannel("remind",
						context.getString(R.string.set_remind), NotificationManager.IMPORTANCE_HIGH));
				builder.setChannelId("remind");
			}
			builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
					.setContentTitle(intent.getStringExtra("activity"))
					.setContentText(intent.getStringExtra("location"))
					.setAutoCancel(true);
			nm.notify(0, builder.build());
		}
	}
}
