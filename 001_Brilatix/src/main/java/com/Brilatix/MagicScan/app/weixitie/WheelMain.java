/*
 * Finds the five WheelViews in the given layout and fills them in initDateTimePicker; that call
 * must come before getTime. The year item is year minus START_YEAR, the month item is zero-based
 * as in Calendar, and the day item is day minus one. Listeners on the year and month wheels
 * rebuild the day wheel when either turns. screenheight must be set before initDateTimePicker for
 * it to affect the text size.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.content.Context;
import android.view.View;

import com.Brilatix.MagicScan.R;

import java.util.Calendar;

/**
 * 日期时间滚轮: the year, month and day wheels (and with hasSelectTime the hour and minute
 * wheels) of the timewheel layout. getTime gives "yyyy-MM-dd HH:mm".
 */
public class WheelMain {
	/**
	 * The year item index is the year minus START_YEAR, so year START_YEAR + 10 sits at index 10.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean hasSelectTime;
	private Context context;
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime, Context context) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		this.context = context;
	}

	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel(context.getString(R.string.wheel_year));
		// The year wheel is not cyclic, so a year outside the adapter range is ignored and the
		// wheel stays on item 0.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel(context.getString(R.string.wheel_month));
		// month is expected zero-based: 0 selects the first entry, which shows 1.
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel(context.getString(R.string.wheel_day));
		// The day adapter must exist before setCurrentItem, which ignores calls on a wheel without
		// an adapter.
		setDayAdapter();
		wv_day.setCurrentItem(day - 1);

		// 年或月变了, 日的天数跟着变
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The listeners are added only after the initial items are set, so those
				// setCurrentItem calls do not rebuild the day wheel.
				setDayAdapter();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (hasSelectTime) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours.setCyclic(true);
			wv_hours.setLabel(context.getString(R.string.wheel_hour));
			wv_hours.setCurrentItem(h);
			wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
			wv_mins.setCyclic(true);
			wv_mins.setLabel(context.getString(R.string.wheel_minute));
			wv_mins.setCurrentItem(m);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}

		// 字的大小随屏幕高度
		int textSize = screenheight > 0 ? screenheight / 100 * 3 : 24;
		wv_day.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_year.setTextSize(textSize);
		// The hour and minute wheels get the size even when hidden.
		wv_hours.setTextSize(textSize);
		wv_mins.setTextSize(textSize);
	}

	private void setDayAdapter() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the current time, so only the chosen year and month (zero-based, like the
		// wheel) with day 1 remain. Example: month index 1 in a leap year gives a maximum of 29.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, maxDay));
		// Keeps the day in range. Example: day 31 (index 30) moved to a 30-day month becomes index
		// 29.
		if (wv_day.getCurrentItem() > maxDay - 1) {
			wv_day.setCurrentItem(maxDay - 1);
		}
	}

	public String getTime() {
		StringBuffer sb = new StringBuffer();
		// Joins the adapters' item texts with "-", then " " and ":"; padding is whatever the
		// adapter returns.
		sb.append(wv_year.getAdapter().getItem(wv_year.getCurrentItem())).append("-")
				.append(wv_month.getAdapter().getItem(wv_month.getCurrentItem())).append("-")
				.append(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));
		if (hasSelectTime) {
			sb.append(" ").append(wv_hours.getAdapter().getItem(wv_hours.getCurrentItem())).append(":")
					.append(wv_mins.getAdapter().getItem(wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}
}
