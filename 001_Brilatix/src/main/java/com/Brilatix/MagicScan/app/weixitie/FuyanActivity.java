/*
 * Collects a guest's name, phone, party size, relation and a two-way choice, and submits them as a
 * GET request built from URL-encoded query parameters. The plus and minus buttons keep num at 1 or
 * more, and the two radio groups set relation and sex while recoloring their buttons. On confirm,
 * SetInfoTask checks the phone with StringUtil.isMobileNO on a background thread and calls the
 * server. It then posts a code to handler, which shows a toast and closes the screen on success.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.MyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FuyanActivity extends BaseActivity {
	
	EditText nameEdt;
	String name;
	EditText phoneEdt;
	String phoneNumber;
	TextView numView;
	
	/**
	 * Guest count shown in numView. The minus button only lowers it from 2 or more, so it never
	 * drops below 1; the plus button has no upper bound.
	 */
	int num = 1;
	String[] sexs = new String[] { "男", "女" };
	/**
	 * Stays null until a button in its group is checked; encodeParam then sends the text "null".
	 */
	String sex;
	String[] relations = new String[] { "亲戚", "朋友", "同事", "同学" };
	/**
	 * Like sex, this stays null until a relation button is checked.
	 */
	String relation;
	String[] parts = new String[] { "男方", "女方" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuyan);

		nameEdt = (EditText) findViewById(R.id.edt_fuyan_name);
		phoneEdt = (EditText) findViewById(R.id.edt_fuyan_phone);
		numView = (TextView) findViewById(R.id.txt_fuyan_num);

		// 返回
		findViewById(R.id.ib_back).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
		// 确定
		findViewById(R.id.tv_confirm).setOnClickListener(
				confirmClickListener);

		// 减
		findViewById(R.id.btn_fuyan_minus).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (num > 1) {
							num--;
							numView.setText(num + "");
						}
					}
				});

		// 加
		findViewById(R.id.btn_fuyan_plus).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						num++;
						numView.setText(num + "");
					}
				});

		// 男方女方
		RadioGroup partRg = (RadioGroup) findViewById(R.id.rg_fuyan_position);
		partRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first button stores sexs[0] and any other id stores sexs[1]. The checked
				// button's text turns white and the other one goes back to color_zhufu_datetime.
				RadioButton rb1 = (RadioButton) findViewById(R.id.rb_0_0);
				RadioButton rb2 = (RadioButton) findViewById(R.id.rb_0_1);
				if (checkedId == R.id.rb_0_0) {
					sex = sexs[0];
					rb1.setTextColor(getResources().getColor(R.color.white));
					rb2.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));

				} else {
					sex = sexs[1];
					rb2.setTextColor(getResources().getColor(R.color.white));
					rb1.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
				}
			}
		});

		// 关系
		RadioGroup relationRg = (RadioGroup) findViewById(R.id.rg_fuyan_relation);
		relationRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb1 = (RadioButton) findViewById(R.id.rb_1_0);
				RadioButton rb2 = (RadioButton) findViewById(R.id.rb_1_1);
				RadioButton rb3 = (RadioButton) findViewById(R.id.rb_1_2);
				RadioButton rb4 = (RadioButton) findViewById(R.id.rb_1_3);

				// Each of the four ids picks the relation at the same index and whitens only its
				// own button; an id outside these four changes nothing.
				if (checkedId == R.id.rb_1_0) {
					relation = relations[0];
					rb1.setTextColor(getResources().getColor(R.color.white));
					rb2.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
					rb3.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
					rb4.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));

				} else if (checkedId == R.id.rb_1_1) {
					relation = relations[1];
					rb2.setTextColor(getResources().getColor(R.color.white));
					rb1.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
					rb3.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
					rb4.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));

				} else if (checkedId == R.id.rb_1_2) {
					relation = relations[2];
					rb3.setTextColor(getResources().getColor(R.color.white));
					rb2.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
					rb1.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
					rb4.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));

				} else if (checkedId == R.id.rb_1_3) {
					relation = relations[3];
					rb4.setTextColor(getResources().getColor(R.color.white));
					rb2.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
					rb3.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
					rb1.setTextColor(getResources().getColor(
							R.color.color_zhufu_datetime));
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 点击确定提交来宾信息
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String name = nameEdt.getText().toString();
			String phone = phoneEdt.getText().toString();
			// The count is sent as text in the content parameter.
			String content = num + "";
			SetInfoTask setInfoTask = new SetInfoTask();
			// The argument order must match the indexes doInBackground reads: name, phone, count,
			// relation, sex.
			setInfoTask.execute(name, phone, content, relation, sex);
		}
	};

	/**
	 * Created on the UI thread, so messages sent from doInBackground are handled back on that
	 * thread. Codes are 0 for success (then finish), 1 for a server refusal and 2 for a bad phone
	 * number. Here 0 means success, while CommentUtil's task uses 1 for success.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(FuyanActivity.this,
						R.string.guest_add_success, Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == 1) {
				Toast.makeText(FuyanActivity.this, R.string.guest_add_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				Toast.makeText(FuyanActivity.this, R.string.mobile_not_formed,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	class SetInfoTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {

				// Validation happens before any network call; a rejected number sends code 2 and
				// makes no request.
				if (StringUtil.isMobileNO(params[1])) {
					// Each value is URL-encoded, so a name such as "a b" becomes "a+b" in the
					// query.
					String postUrl = String.format("http://test.service.example/Ajax/Festivaljoin.aspx?"
							+ "usercode=%s&name=%s&tel=%s&content=%s&relation=%s&sex=%s",
							encodeParam(StringUtil.getUserCode(FuyanActivity.this)),
							encodeParam(params[0]), encodeParam(params[1]),
							encodeParam(params[2]), encodeParam(params[3]),
							encodeParam(params[4]));
					MyLog.e("postUrl is " + postUrl);
					// Only a reply of exactly "1" counts as success.
					if (HttpUtil.getUrlMessage(postUrl).equals("1"))
						handler.sendEmptyMessage(0);
					else
						handler.sendEmptyMessage(1);
				} else
					handler.sendEmptyMessage(2);

			} catch (Exception e) {
				// Any exception, from encoding or from the request, sends no message, so no toast
				// appears and the screen stays open.
				e.printStackTrace();
			}

			// The return value is not used; all feedback goes through handler.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		/**
		 * String.valueOf turns a null into the text "null" before encoding, so a missing choice
		 * still produces a parameter.
		 */
		private String encodeParam(String value) throws UnsupportedEncodingException {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
	}
}
