/*
 * A date or time picker screen. onCreate inflates the timewheel layout and builds a WheelMain set
 * to the current date and time and the screen height. onResume reads the "type" extra and shows
 * only the date wheel or the time wheel. The OK button takes WheelMain.getTime(), splits it on a
 * space, and returns the date part or the time part as "res", along with "type", through setResult
 * before finishing.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.MyLog;

import java.util.Calendar;

/**
 *	滑轮界面
 */
public class WheelPanelActivity extends Activity{
	WheelMain wheelMain;
	String maxTime;//最新提醒的时间
	String type;//date or time从父activity取来此参数选择生成何种滑轮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.timewheel, null);
		setContentView(view);
		initWheel(view);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners and extras are set in onResume, so they are read again each time the screen
		// resumes.
		findViewById(R.id.btn_wheel_ok).setOnClickListener(okClickListener);

		maxTime=getIntent().getStringExtra("maxtime");
		type=getIntent().getStringExtra("type");
		// "type" must not be null. Any value other than "date" or "time" leaves both wheel parts
		// as the layout defines them.
		if(type.equals("date")){
			View v = findViewById(R.id.part_wheel_date);
			v.setVisibility(View.VISIBLE);
			View v2 = findViewById(R.id.part_wheel_time);
			v2.setVisibility(View.GONE);
		}
		else if(type.equals("time")){
			View v = findViewById(R.id.part_wheel_date);
			v.setVisibility(View.GONE);
			View v2 = findViewById(R.id.part_wheel_time);
			v2.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener okClickListener = new View.OnClickListener() {  

		@Override  
		public void onClick(View v) {
			String time = wheelMain.getTime();
			Intent data = new Intent();
			data.putExtra("type", type);
			// The date must come before the first space and the time after it. An empty "type" or
			// a string with no space would make content[1] out of range for "time".
			String[] content=time.split(" ");//content[0]是日期,content[1]是时间
			
			MyLog.e("time is " + time);
			if(type.equals("date")){
				data.putExtra("res", content[0]);
				MyLog.e(content[0]);
			}else if(type.equals("time")){
				data.putExtra("res", content[1]);
				MyLog.e(content[1]);
			}
			// The caller receives "type" and "res" in onActivityResult with RESULT_OK.
			setResult(RESULT_OK, data);
			finish();
		}

		
	};
	
	private void initWheel(View view) {
		wheelMain = new WheelMain(view, true,WheelPanelActivity.this);
		int screenHeight=DisplayUtil.getScreenHeight(this);
		wheelMain.screenheight = screenHeight;
		Calendar calendar = Calendar.getInstance();  
        int year = calendar.get(Calendar.YEAR);  
        // Calendar.MONTH counts from zero, with January as 0, and is passed to WheelMain
        // unchanged.
        int month = calendar.get(Calendar.MONTH);  
        int day = calendar.get(Calendar.DATE);  
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
		// The wheels start at the current moment, for example day 5, hour 14 and minute 30 if the
		// screen opens at 14:30 on the 5th.
		wheelMain.initDateTimePicker(year,month,day,hour,minute);
	}
}
