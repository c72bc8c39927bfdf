/*
 * Shows and posts comments for a studio: either the comments on one picture, when the intent flag
 * isEntryBySinglePic is true and carries imgId, or the platform reviews. initListViewData loads on
 * a worker thread, from the server when the network is up or from a cached copy otherwise.
 * parseData turns the JSON array into cList, and myHanlder then builds the adapter on the UI
 * thread. Text, recorded audio and picked pictures are all sent with commentUtil.submitMsg, whose
 * outcome arrives in resHandler, which reloads the list after a success. The bottom panel and
 * emoji pager are toggled by click listeners that also switch the input row back to text mode.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.ImageUtil;
import com.Brilatix.MagicScan.util.MD5;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.Brilatix.MagicScan.util.SPUtil;
import com.Brilatix.MagicScan.util.UUID;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 留言
 */
public class ZhufuActivity extends Activity {
	/**
	 * Read once in onCreate and sent with every fetch; userCode also keys the stored profile
	 * checked in hasSetNick.
	 */
	private String userCode;
	private String studioId;

	EditText editText;
	RecordButton recordButton;
	Button bt_voice;
	Button bt_keyboard;
	Button bt_sendfile;
	Button bt_send;

	/**
	 * Stays null until the first load reaches myHanlder with what 1, which is why both handlers
	 * check it before ending a refresh.
	 */
	PullUpListView listView;
	CommentUtil commentUtil;
	XitieAdapter adapter;
	boolean sendSmsFlag = false;
	NameDialog nameDialog;
	
	/**
	 * Replaced, not changed, by each parseData call.
	 */
	ArrayList<XitieComment> cList = new ArrayList<XitieComment>();

	/**
	 * Set from the intent in onCreate. imgId is only read from the intent in picture mode, so in
	 * the other mode it stays null and null is passed to every submitMsg call.
	 */
	boolean isEntryBySinglePic;// 是否从pic点开进的该界面
	String imgId;
	/**
	 * Shared by the voice and keyboard buttons, with the text field's visibility picking the
	 * direction. One tap swaps the text field and voice button for the hold-to-record button and
	 * keyboard button, and the next tap swaps them back.
	 */
	private View.OnClickListener voiceClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (findViewById(R.id.et_sendmessage).getVisibility() == View.VISIBLE) {
				findViewById(R.id.et_sendmessage).setVisibility(View.INVISIBLE);
				findViewById(R.id.btn_longvoiceinput).setVisibility(
						View.VISIBLE);
				findViewById(R.id.btn_voiceinput).setVisibility(View.INVISIBLE);
				findViewById(R.id.btn_keyboardinput).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.et_sendmessage).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_longvoiceinput)
						.setVisibility(View.INVISIBLE);
				findViewById(R.id.btn_voiceinput).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_keyboardinput).setVisibility(
						View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one panel_btn2 uses to open ChoosePicTypeActivity. The result code
		// is not checked, so any returned intent carrying picpath is sent.
		if (requestCode == 0) { // 选取图片
			if (data != null) {
				if (data.getExtras().containsKey("picpath")) {
					String picPath = data.getStringExtra("picpath");

					// Writes a prepared copy into the user's comment picture folder, named by the
					// MD5 of the source path, so picking the same file again gives the same name.
					// If the copy does not exist, the original path is sent instead.
					File newFile = ImageUtil.preparePostImage(picPath,
							StringUtil.genUserZhufuPicPath(ZhufuActivity.this),
							MD5.getMD5(picPath) + ".jpeg", 420, 0);
					if (newFile.exists()) {
						picPath = newFile.getAbsolutePath();
					}
					commentUtil.submitMsg(ZhufuActivity.this, resHandler, CommentUtil.TYPE_PIC, "",
							picPath, "0", imgId);
				}
			}
		}
	}

	/**
	 * Runs off the UI thread. Picture mode asks for GetCommentInfo with the picture id and device
	 * UUID; the other mode asks for GetPlatformReview. A reply that is empty or exactly "[]" sends
	 * 0 to myHanlder and leaves the cache untouched, so earlier cached comments stay available
	 * offline. Any other reply is cached, per imgId in picture mode, before parsing. An exception,
	 * including one from parsing, goes to resHandler as 2.
	 */
	private Runnable getInfoRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("UserCode", userCode);

				if (isEntryBySinglePic) {
					map.put("t", "GetCommentInfo");
					map.put("StudioID", studioId);
					map.put("ImgID", imgId);
					map.put("UUID", UUID.getUUIDNoNULL(ZhufuActivity.this));
				}else{
					map.put("t", "GetPlatformReview");
					map.put("UserCode", userCode);
					map.put("StudioId", studioId);
				}

				String ackBack = HttpUtil.strPostMethod(
						"http://test.comments.example/ajax/CommentManage.ashx", map);

				if (StringUtil.isStringNotNull(ackBack)
						&& !ackBack.equals("[]")) {
					if(isEntryBySinglePic){
						SPUtil.setBasicInfo(ZhufuActivity.this, "commentOfEveryPic", imgId, ackBack);
					}else{
						StringUtil.saveZhufuInfo(ackBack, ZhufuActivity.this);
					}
					parseData(ackBack);
					myHanlder.sendEmptyMessage(1);
				} else {
					Message msg = myHanlder.obtainMessage(0);
					msg.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				resHandler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * Receives the outcome of submitMsg (1 success, 0 failure) and fetch errors from
	 * getInfoRunnable (2). After a success it closes the name dialog if there is one, reloads the
	 * whole list and clears the text field.
	 */
	Handler resHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(ZhufuActivity.this, R.string.liuyan_success, Toast.LENGTH_SHORT)
						.show();
				if (nameDialog != null) {
					nameDialog.dismiss();
				}
				initListViewData();
				editText.setText("");
			} else if (msg.what == 0) {
				Toast.makeText(ZhufuActivity.this, R.string.liuyan_failed, Toast.LENGTH_SHORT)
						.show();
			}else if(msg.what == 2){
				if (listView != null) listView.onRefreshComplete();
				Toast.makeText(ZhufuActivity.this, R.string.get_comment_failed, Toast.LENGTH_SHORT)
				.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userCode = StringUtil.getUserCode(ZhufuActivity.this);
		studioId = StringUtil.getStudioId(ZhufuActivity.this);
		setContentView(R.layout.zhufu);

		isEntryBySinglePic = getIntent().getBooleanExtra("isEntryBySinglePic", false);

		if(isEntryBySinglePic){
			imgId = getIntent().getStringExtra("imgId");
			// Opening a picture's comments resets its stored new-comment count to 0.
			SPUtil.setBasicInfo(this, "newCommentCount", imgId, 0);
		}
		commentUtil = new CommentUtil();

		editText = (EditText) findViewById(R.id.et_sendmessage);
		bt_voice = (Button) findViewById(R.id.btn_voiceinput);
		bt_voice.setOnClickListener(voiceClickListener);
		bt_keyboard = (Button) findViewById(R.id.btn_keyboardinput);
		bt_keyboard.setOnClickListener(voiceClickListener);
		bt_sendfile = (Button) findViewById(R.id.btn_sendfile);
        bt_sendfile.setOnClickListener(extendtionClickListener);
		bt_send = (Button) findViewById(R.id.btn_send);
		bt_send.setOnClickListener(sendClickListener);
		recordButton = (RecordButton) findViewById(R.id.btn_longvoiceinput);
		// Every recording goes to the same file in the cache folder, so each one overwrites the
		// previous one.
		recordButton.setSavePath(MainConstants.ROOT_CACHE + "record.amr");
		recordButton
				.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
					// The duration goes in the third argument as a string, where text and picture
					// posts pass an empty string.
					public void onFinishedRecord(String audioPath, long time) {
						commentUtil.submitMsg(ZhufuActivity.this, resHandler,
								CommentUtil.TYPE_AUDIO, time + "", audioPath, "0", imgId);
					}
				});

		((TextView)findViewById(R.id.tv_title)).setText(R.string.zhufu);
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The first load starts before panelView, emptyView and ll_viewpager are looked up; their
		// listeners only run on user taps, which come after onCreate returns.
		initListViewData();
		
		panelView = findViewById(R.id.group_chat_panelView);
        emptyView = findViewById(R.id.group_chat_emptyView);
        // Tapping the overlay behind the panel closes both the panel and the overlay and hides the
        // keyboard.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                hideInputMethod();
            }
        });
        ll_viewpager = (LinearLayout) findViewById(R.id.ll_viewpager);
	}
	/**
	 * An empty field gives a no_input toast. A message is only sent once a nickname is stored;
	 * otherwise a dialog offers to open PersonalInfoActivity, and the typed text stays in the
	 * field.
	 */
	private View.OnClickListener sendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String content = editText.getText().toString();
			if (StringUtil.isStringNotNull(content)) {
				if (hasSetNick()) {
					commentUtil.submitMsg(ZhufuActivity.this, resHandler, CommentUtil.TYPE_MESSAGE, "",
							content, "0", imgId);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ZhufuActivity.this);
					builder.setTitle(R.string.tip);
					builder.setMessage(R.string.please_set_nick);
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											ZhufuActivity.this,
											PersonalInfoActivity.class);
									intent.putExtra("isEntryByZhufuActivity",
											true);
									startActivity(intent);
								}
							});
					builder.setNegativeButton(R.string.cancel, null);
					builder.create().show();
				}
			} else {
				Toast.makeText(ZhufuActivity.this, R.string.no_input, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Runs on the UI thread with the result of a load: 0 means the server had no comments, 1 means
	 * cList is ready, and 2 means the device is offline with nothing cached for this picture.
	 */
	private Handler myHanlder = new Handler() {
		public void handleMessage(Message msg) {
			// Every answer, also one with no comments, ends a pull-up refresh.
			if (listView != null) listView.onRefreshComplete();
			if (msg.what == 0) 
			Toast.makeText(ZhufuActivity.this, R.string.no_comment, Toast.LENGTH_LONG).show();
			else if(msg.what == 1){
				// A new adapter over the current cList is built on every load instead of
				// refreshing the old one. The selection at cList.size() scrolls to the end of the
				// list.
				listView = (PullUpListView) findViewById(R.id.lv_zhufu);
				adapter = new XitieAdapter(ZhufuActivity.this,
						cList, listView);
				listView.setonRefreshListener(refreshListener);
				listView.setAdapter(adapter);
				listView.onRefreshComplete();
				listView.setSelection(cList.size());
			}else if(msg.what == 2){
				Toast.makeText(ZhufuActivity.this, R.string.no_network_can_not_get_data, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Only starts a worker thread; results come back through myHanlder. Offline, picture mode
	 * reads the copy cached per imgId and reports 2 when there is none, while the other mode
	 * parses the stored platform reviews and always reports 1.
	 */
	public void initListViewData() {
		if (NetStateTool.isNetWorkingEnable(this)) {
			new Thread(getInfoRunnable).start();
		}else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(isEntryBySinglePic){
						String jsonStr = SPUtil.getStringInfo(ZhufuActivity.this, "commentOfEveryPic", imgId);
						if(StringUtil.isStringNotNull(jsonStr)){
							parseData(jsonStr);
							myHanlder.sendEmptyMessage(1);
						}else{
							myHanlder.sendEmptyMessage(2);
						}
					}else{
						parseData(StringUtil.getZhufuInfo(ZhufuActivity.this));
						myHanlder.sendEmptyMessage(1);
					}
					
				}
			}).start();
		}
	}
	
	/**
	 * Pulling the list up reloads the whole list the same way as the first load.
	 */
	private PullUpListView.OnRefreshListener refreshListener = new PullUpListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			initListViewData();
		}
	};
	
	@SuppressWarnings("static-access")
	private void parseData(String json) {
		// Fills a new list and puts it in cList at the end, so each load replaces the list instead
		// of appending to it and the list an adapter already shows is never changed here. cList is
		// handed to the adapter in myHanlder.
		ArrayList<XitieComment> list = new ArrayList<XitieComment>();
		// Each element is read as a JSON object. Content is stored both as the comment text and as
		// the URL path, whatever the Type.
		JSONArray ja = (JSONArray) JSONArray.parse(json);
		for (int i = 0; i < ja.size(); i++) {
			XitieComment comment = new XitieComment();

			comment.setName(((JSONObject) ja.get(i)).getString("Name"));
			comment.setDate(((JSONObject) ja.get(i)).getString("AddTime"));
			comment.setComment(((JSONObject) ja.get(i)).getString("Content"));
			comment.setType(((JSONObject) ja.get(i)).getString("Type"));
			comment.setUrlPath(((JSONObject) ja.get(i)).getString("Content"));
			comment.setSuffix(((JSONObject) ja.get(i)).getString("Suffix"));
			comment.setTimelength(((JSONObject) ja.get(i))
					.getString("timelength"));

			list.add(comment);
		}
		cList = list;
	}
	
	/**
	 * Reads the profile JSON stored under userCode. The nickname counts as set only when the array
	 * has a first object whose Name passes StringUtil.isStringNotNull; no stored profile or an
	 * empty array gives false.
	 */
	private boolean hasSetNick() {
		boolean isSetNick = false;
		String info = SPUtil.getStringInfo(ZhufuActivity.this, "personInfoJson",
				userCode);
		if (StringUtil.isStringNotNull(info)) {
			JSONArray ja = JSONArray.parseArray(info);
			String name = ja.isEmpty() ? null : ((JSONObject) ja.get(0)).getString("Name");
			if (StringUtil.isStringNotNull(name)) {
				isSetNick = true;
			}
		}
		return isSetNick;
	}
	
	/**
	 * Only acts in voice mode: it hides the record button with GONE and brings back the text field
	 * and voice button, so opening the panel or emoji pager leaves the text input showing.
	 */
	private void showInputEditText(){
		if (recordButton.getVisibility() == View.VISIBLE) {//输入语音 切换为输入文字
			recordButton.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			bt_voice.setVisibility(View.VISIBLE);
			bt_keyboard.setVisibility(View.INVISIBLE);
		}
	}
	
	View panelView;// 底部面板
	View emptyView;// 底部面板的空view
	LinearLayout ll_viewpager;
	/**
	 * Toggles the bottom panel and its overlay together. Opening also hides the emoji pager, so
	 * the panel opens on its buttons, and rebinds the two panel buttons each time.
	 */
	private View.OnClickListener extendtionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (panelView.getVisibility() == View.GONE) {
				panelView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.VISIBLE);
				ll_viewpager.setVisibility(View.GONE);

				panelView.findViewById(R.id.panel_btn1).setOnClickListener(
						panelClickListener);
				panelView.findViewById(R.id.panel_btn2).setOnClickListener(
						panelClickListener);
			} else {
				panelView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			}

			showInputEditText();
		}
	};
	
	/**
	 * One indicator dot per emoji page; the six are built under panel_btn1.
	 */
	private ImageView[] imgViews = new ImageView[6];
	private View.OnClickListener panelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// panel_btn1 toggles the emoji pager.
			case R.id.panel_btn1:
				if(ll_viewpager.getVisibility() == View.GONE){
					showInputEditText();
					ll_viewpager.setVisibility(View.VISIBLE);
					ViewGroup ll_point = (ViewGroup) findViewById(R.id.ll_point);
					// Dots are created only on the first opening, while ll_point is still empty;
					// later openings reuse them through imgViews. Each dot is 5 dp square with 4
					// dp margins on both sides, so each takes 13 dp of width.
					if(ll_point.getChildCount() == 0){
						for (int i = 0; i < 6; i++) {
							ImageView imgView = new ImageView(ZhufuActivity.this);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									DisplayUtil.dpToPx(ZhufuActivity.this, 5),
									DisplayUtil.dpToPx(ZhufuActivity.this, 5));
							layoutParams.leftMargin = DisplayUtil.dpToPx(ZhufuActivity.this, 4);
							layoutParams.rightMargin = DisplayUtil.dpToPx(ZhufuActivity.this, 4);
							imgView.setLayoutParams(layoutParams);
							imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							imgViews[i] = imgView;
							// Dot 0 starts with the selected image because the pager is set to
							// page 0 below.
							if (i == 0) {
								imgViews[i]
										.setImageResource(R.drawable.emotionstore_progressbg);
							} else {
								imgViews[i]
										.setImageResource(R.drawable.emotionstore_progresstips);
							}
							ll_point.addView(imgViews[i]);
						}
					}
					
					ViewPager viewPager = (ViewPager)findViewById(R.id.vp_expression);
					viewPager.requestDisallowInterceptTouchEvent(true);
					// A new adapter is set every time the pager opens; it receives the text field
					// and the input-row buttons.
					viewPager.setAdapter(new SmileyPagerAdapter(ZhufuActivity.this, editText,recordButton,bt_voice,bt_keyboard));
					viewPager.setCurrentItem(0);
					viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// The selected page's dot is set on each pass and every other dot is
							// reset. For example, position 2 leaves dot 2 selected and dots 0, 1,
							// 3, 4 and 5 plain.
							for (int i = 0; i < imgViews.length; i++) {
								imgViews[position]
										.setImageResource(R.drawable.emotionstore_progressbg);
								if (position != i) {
									imgViews[i]
											.setImageResource(R.drawable.emotionstore_progresstips);
								}
							}
						}
						@Override // 动画滑动的时候调用 position:当前页面，即左边页面 positionOffset:页面偏移的百分比 positionOffsetPixels:页面偏移的像素位置
						public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {}
						@Override// 1:开始滑动 2:结束滑动 0:什么都不做
						public void onPageScrollStateChanged(int state) {}
					});
				}else{
					ll_viewpager.setVisibility(View.GONE);
				}
				break;
			// Closes the emoji pager if it is open and opens the picture chooser; its answer comes
			// back in onActivityResult with request code 0.
			case R.id.panel_btn2:
				if(ll_viewpager != null && ll_viewpager.getVisibility() == View.VISIBLE){
					ll_viewpager.setVisibility(View.GONE);
				}
				Intent intent = new Intent(ZhufuActivity.this,
						ChoosePicTypeActivity.class);
				startActivityForResult(intent, 0);
				break;
			}
		}
	};
	
	/**
	 * Hides the soft keyboard through the text field's window token. HIDE_NOT_ALWAYS keeps it open
	 * if it was shown with SHOW_FORCED.
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Releases the adapter's media player when the activity stops; adapter is null if no list was
	 * ever loaded.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (adapter != null) {
			adapter.releaseMediaPlayer();
		}
	}

}
