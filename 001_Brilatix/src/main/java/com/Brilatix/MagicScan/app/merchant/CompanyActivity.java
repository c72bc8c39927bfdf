/*
 * An Android screen showing one photo studio's details in three tabs: theme photos (YP), price
 * sets (TX) and studio actions (HD). Each tab click starts a background Runnable. It fetches the
 * tab's JSON from the network, or falls back to a locally saved copy, and posts the text to the
 * Handler that handlerMap holds for that tab's tag. That handler runs on the main thread, parses
 * the JSON into entity objects, appends them to the tab's list, refreshes the adapter and toggles
 * an empty-state text. A separate AsyncTask fetches studio contact details and stores them through
 * StringUtil. The call dialog later reads the phone number from there.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.app.weixitie.WeddingActivity;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One ListView serves all three tabs by swapping adapters. Which tab is active is read back from
 * the buttons' selected state, not from a separate field.
 */
public class CompanyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which the caller passes the studio id. It is also forwarded under the
	 * same key when opening YPActivity.
	 */
	public static final String STUDIO_ID = "studioId";
	ProgressDialog progressDialog;
	private String studioId;
	ImageButton bt_back_c = null;
	Button bt_yp_c = null;
	Button bt_tx_c = null;
	Button bt_hd_c = null;
	Button bt_gy_c = null;
	Button bt_zx_c = null;
	/**
	 * Set once a tab's network request has been started. Later clicks on that tab read the cached
	 * copy saved by GetPicListByNet instead of fetching again.
	 */
	boolean flag_yp_loaded = false;
	boolean flag_hd_loaded = false;
	boolean flag_tx_loaded = false;
	RelativeLayout rel_com = null;
	TextView tv_nothing = null;

	ListView lv_company = null;
	/**
	 * The adapters built in initView receive these same list instances, so appending here and
	 * calling notifyDataSetChanged is how new rows reach the screen.
	 */
	List<YPentity> ypList = null;
	List<XTentity> txList = null;
	ArrayList<HDEntity> hdList = null;
	YPListAdapter ypAdapter = null;
	TXAdapter txAdapter = null;
	HdListAdapter hdAdapter = null;
	/**
	 * Parses theme-photo results for the "YP" tag. It is created as a field while the activity is
	 * built on the main thread, so it handles messages there, which makes touching views and lists
	 * safe from the worker Runnables.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = msg.getData().getString("result");
				// A result equal to the net_connect_error string, or an empty one, is treated as a
				// failure and skips parsing.
				if (!result.equals(getString(R.string.net_connect_error))
						&& result.length() > 0) {
					lv_company.setVisibility(View.VISIBLE);
					JSONObject json = JSON.parseObject(result);
					JSONObject statusObject = JSONArray.parseObject(json
							.getString("Status"));
					// A "no data found" status with Success "false" shows a toast. The break
					// leaves the switch, but the empty-state check below still runs, so an empty
					// list shows the "nothing" text.
					if (statusObject.getString("Message").equals("没有查找到数据")
							&& statusObject.getString("Success").equals("false")) {
						Toast.makeText(CompanyActivity.this, "没有查找到数据",
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Each element of the Result array becomes one row. Fields are read with
					// getString, so missing keys become null setters rather than errors.
					JSONArray jarr = json.getJSONArray("Result");
					for (int i = 0; i < jarr.size(); i++) {
						JSONObject jo = jarr.getJSONObject(i);
						YPentity yp = new YPentity();
						yp.setIsCollected(jo.getString("IsCollected"));
						yp.setName(jo.getString("Name"));
						yp.setNumberOfImages(jo.getString("NumberOfImages"));
						yp.setPhotoStudioID(jo.getString("PhotoStudioID"));
						yp.setPicture(jo.getString("Picture"));
						yp.setThemePhotoID(jo.getString("ThemePhotoID"));
						yp.setInfo(jo.getString("Intro"));

						ypList.add(yp);
					}
					ypAdapter.notifyDataSetChanged();
				} else {
					// Only the YP handler dismisses the progress dialog on failure. finishProgress
					// is a no-op when no dialog is showing.
					finishProgress();
				}
				break;
			case -1:
				showToast(CompanyActivity.this,
						getString(R.string.net_error));
				break;
			}
			// Runs after every message, including -1, so a network error with no earlier rows also
			// shows the empty state on a white background.
			if (ypList.size() == 0) {
				lv_company.setVisibility(View.GONE);
				rel_com.setBackgroundColor(getResources().getColor(
						R.color.white));
				tv_nothing.setText("\ufffd\u033c\ufffd\u00fb\ufffd\ufffd\ufffd\u03f4\ufffd\ufffd\ufffd\u01ac");
				tv_nothing.setVisibility(View.VISIBLE);
			} else {
				tv_nothing.setVisibility(View.GONE);
				lv_company.setVisibility(View.VISIBLE);
			}

		};

	};
	/**
	 * The price-set counterpart of the YP handler, bound to the "TX" tag. It builds XTentity rows
	 * and uses the notx string resource for its empty text.
	 */
	Handler handler_tx = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = msg.getData().getString("result");
				if (!result.equals(getString(R.string.net_connect_error))
						&& result.length() > 0) {
					JSONObject json = JSON.parseObject(result);
					// Result is fetched before the status check here. When the no-data status
					// matches, the array is simply not used.
					JSONArray jarr = json.getJSONArray("Result");
					JSONObject statusObject = JSONArray.parseObject(json
							.getString("Status"));
					if (statusObject.getString("Message").equals("没有查找到数据")
							&& statusObject.getString("Success").equals("false")) {
						Toast.makeText(CompanyActivity.this, "没有查找到数据",
								Toast.LENGTH_SHORT).show();
						break;
					}

					for (int i = 0; i < jarr.size(); i++) {
						JSONObject jo = jarr.getJSONObject(i);
						XTentity xt = new XTentity();
						xt.setIsCollected(jo.getString("IsCollected"));
						xt.setPhotoStudioID(jo.getString("PhotoStudioID"));
						xt.setPicture(jo.getString("Picture"));
						xt.setPrice(jo.getString("Price"));
						xt.setPriceSetID(jo.getString("PriceSetID"));
						xt.setPriceSetName(jo.getString("PriceSetName"));
						xt.setSumary(jo.getString("Sumary"));
						txList.add(xt);
					}
					txAdapter.notifyDataSetChanged();
				}
				break;
			case -1:
				showToast(
						CompanyActivity.this,
						CompanyActivity.this.getResources().getString(
								R.string.net_error));
				break;

			}
			if (txList.size() == 0) {
				lv_company.setVisibility(View.GONE);
				rel_com.setBackgroundColor(getResources().getColor(
						R.color.white));
				tv_nothing.setText(getString(R.string.notx));
				tv_nothing.setVisibility(View.VISIBLE);
			} else {
				tv_nothing.setVisibility(View.GONE);
				lv_company.setVisibility(View.VISIBLE);
			}
		};

	};
	/**
	 * The studio-action counterpart, bound to the "HD" tag. It builds HDEntity rows and shows the
	 * nohd empty text.
	 */
	Handler handler_hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = msg.getData().getString("result");
				if (!result.equals(getString(R.string.net_connect_error))
						&& result.length() > 0) {
					JSONObject json = JSON.parseObject(result);
					JSONArray jarr = json.getJSONArray("Result");
					JSONObject statusObject = JSONArray.parseObject(json
							.getString("Status"));
					if (statusObject.getString("Message").equals("没有查找到数据")
							&& statusObject.getString("Success").equals("false")) {
						Toast.makeText(CompanyActivity.this, "没有查找到数据",
								Toast.LENGTH_SHORT).show();
						break;
					}

					for (int i = 0; i < jarr.size(); i++) {
						JSONObject js = jarr.getJSONObject(i);
						HDEntity entity = new HDEntity();

						entity.setBeginTime(js.getString("BeginTime"));
						entity.setEndTime(js.getString("EndTime"));
						entity.setGrade(js.getString("Grade"));
						entity.setHot(js.getString("Hot"));
						entity.setPic(js.getString("Pic"));
						entity.setStudioActionId(js.getString("StudioActionId"));
						entity.setSummary(js.getString("Summary"));
						entity.setTitle(js.getString("Title"));
						hdList.add(entity);
					}
					hdAdapter.notifyDataSetChanged();
				}
				break;
			case -1:
				showToast(
						CompanyActivity.this,
						CompanyActivity.this.getResources().getString(
								R.string.net_error));
				break;

			}
			if (hdList.size() == 0) {
				rel_com.setBackgroundColor(getResources().getColor(
						R.color.white));
				lv_company.setVisibility(View.GONE);
				tv_nothing.setText(getString(R.string.nohd));
				tv_nothing.setVisibility(View.VISIBLE);
			} else {
				tv_nothing.setVisibility(View.GONE);
				lv_company.setVisibility(View.VISIBLE);
			}
		};
	};
	/**
	 * Maps the tags "YP", "HD" and "TX" to their parsing handlers. Runnables look up their handler
	 * with the tag they were built with, so a tag missing from this map would have no handler to
	 * post to.
	 */
	HashMap<String, Handler> handlerMap = new HashMap<String, Handler>();

	/**
	 * Nulling the field after dismissing lets repeated calls pass harmlessly.
	 */
	protected void finishProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 显示提示消息Toast
	 * 
	 * @param str
	 *            提示信息
	 */
	public static void showToast(Activity activity, String str) {
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before initView, because the first YP request URL is built from it.
		studioId = getIntent().getStringExtra(STUDIO_ID);
		setContentView(R.layout.company);
		// The map must be filled before initView, since initView already starts a YP Runnable that
		// looks its handler up here.
		handlerMap.put("YP", handler);
		handlerMap.put("HD", handler_hd);
		handlerMap.put("TX", handler_tx);
		initView();
		// Fire-and-forget: its result is only stored via StringUtil, for the about and call
		// features.
		new GetYingLouInfoTask().execute();
	}

	private void initView() {
		// Lists are created before any Runnable starts or adapter is built. The handlers append to
		// them and the adapters wrap them.
		ypList = new ArrayList<YPentity>();
		txList = new ArrayList<XTentity>();
		hdList = new ArrayList<HDEntity>();

		bt_back_c = (ImageButton) findViewById(R.id.ib_back);
		bt_yp_c = (Button) findViewById(R.id.bt_yp_c);
		bt_tx_c = (Button) findViewById(R.id.bt_tx_c);
		bt_hd_c = (Button) findViewById(R.id.bt_hd_c);
		bt_gy_c = (Button) findViewById(R.id.bt_gy_c);
		bt_zx_c = (Button) findViewById(R.id.bt_zx_c);

		lv_company = (ListView) findViewById(R.id.lv_company);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		rel_com = (RelativeLayout) findViewById(R.id.rel_com);

		bt_back_c.setOnClickListener(this);
		bt_yp_c.setOnClickListener(this);
		bt_tx_c.setOnClickListener(this);
		bt_hd_c.setOnClickListener(this);
		bt_gy_c.setOnClickListener(this);
		bt_zx_c.setOnClickListener(this);

		bt_yp_c.setBackgroundResource(R.drawable.yp_pressed);
		bt_yp_c.setSelected(true);
		Runnable picRunnable = null;
		// On first entry with network available, the YP list comes from the themephotoes endpoint.
		// Otherwise it comes from the cache saved under the "YP" tag.
		if (NetStateTool.isNetWorkingEnable(this) && !flag_yp_loaded) {
			flag_yp_loaded = true;
			picRunnable = new GetPicListByNet(MainConstants.HOST
					+ "PhotoStudioService.svc/" + this.studioId
					+ "/themephotoes", "YP");
		} else {
			picRunnable = new GetPiclistByLocal("YP");
		}
		if (picRunnable != null) {
			new Thread(picRunnable).start();
		}

		// 设置按钮状态
		bt_yp_c.setSelected(true);
		bt_tx_c.setSelected(false);
		bt_hd_c.setSelected(false);

		bt_yp_c.setBackgroundResource(R.drawable.yp_pressed);
		bt_tx_c.setBackgroundResource(R.drawable.tx);
		bt_hd_c.setBackgroundResource(R.drawable.hd);
		bt_gy_c.setBackgroundResource(R.drawable.gy);
		bt_zx_c.setBackgroundResource(R.drawable.zx);

		// All three adapters are created up front so that onClick only needs to swap them into the
		// ListView.
		ypAdapter = new YPListAdapter(this, ypList, lv_company);
		txAdapter = new TXAdapter(this, txList, lv_company);
		hdAdapter = new HdListAdapter(this, hdList, lv_company);
		lv_company.setAdapter(ypAdapter);
		// The list position indexes the list of whichever tab button is selected. For example,
		// tapping row 2 on the TX tab reads txList.get(2).
		lv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {

				if (bt_yp_c.isSelected()) {
					Intent in = new Intent(CompanyActivity.this,
							YPActivity.class);
					in.putExtra(STUDIO_ID, studioId);
					in.putExtra("ThemePhotoID", ypList.get(arg2)
							.getThemePhotoID());
					in.putExtra("name", ypList.get(arg2).getName());
					in.putExtra("info", ypList.get(arg2).getInfo());
					startActivity(in);
				} else if (bt_tx_c.isSelected()) {

					Intent in = new Intent(CompanyActivity.this,
							TXInfoActivity.class);
					in.putExtra("PriceSetID", txList.get(arg2).getPriceSetID());
					in.putExtra("Sumary", txList.get(arg2).getSumary());
					in.putExtra("Price", txList.get(arg2).getPrice());
					in.putExtra("title", txList.get(arg2).getPriceSetName());
					// The TX row's image URL is read from the ImageView's tag when the row view
					// has that image.
					if (view.findViewById(R.id.iv_tx_item) != null) {
						ImageView imgView = (ImageView) view
								.findViewById(R.id.iv_tx_item);
						String url = (String) imgView.getTag();
						in.putExtra("cover", url);
					}
					startActivity(in);
				} else if (bt_hd_c.isSelected()) {
					Intent in = new Intent(CompanyActivity.this,
							HDInfoActivity.class);
					in.putExtra("StudioActionId", hdList.get(arg2)
							.getStudioActionId());
					in.putExtra("Summary", hdList.get(arg2).getSummary());
					in.putExtra("title", hdList.get(arg2).getTitle());
					// The EndTime extra carries the value Util.getLeftDay computes from the begin
					// and end times, not the raw EndTime string.
					in.putExtra(
							"EndTime",
							Util.getLeftDay(hdList.get(arg2).getBeginTime(),
									hdList.get(arg2).getEndTime()));
					startActivity(in);
				}
				// Between them, the "YP" and "HD" calls drop cover bitmaps from all three lists
				// before the next screen opens.
				recyleBitmaps("YP");
				recyleBitmaps("HD");
			}
		});
	}

	/**
	 * Routes every button on this screen. The three tab branches follow the same sequence: mark
	 * the button selected, swap backgrounds, start a load, clear the tab's list and attach its
	 * adapter.
	 */
	public void onClick(View v) {
		int rId = v.getId();
		if (rId == R.id.ib_back) {
			// finish only schedules the activity's end, so the lists can still be cleared after
			// it.
			finish();
			ypList.clear();
			hdList.clear();
			txList.clear();
		} else if (rId == R.id.bt_yp_c) {
			bt_yp_c.setSelected(true);
			bt_tx_c.setSelected(false);
			bt_hd_c.setSelected(false);

			bt_yp_c.setBackgroundResource(R.drawable.yp_pressed);
			bt_tx_c.setBackgroundResource(R.drawable.tx);
			bt_hd_c.setBackgroundResource(R.drawable.hd);
			bt_gy_c.setBackgroundResource(R.drawable.gy);
			bt_zx_c.setBackgroundResource(R.drawable.zx);
			Runnable picRunnable = null;
			// The flag is set after the Runnable is built. A second YP click therefore reads the
			// cache even if the first request is still running.
			if (NetStateTool.isNetWorkingEnable(this) && !flag_yp_loaded) {
				picRunnable = new GetPicListByNet(MainConstants.HOST
						+ "PhotoStudioService.svc/" + this.studioId
						+ "/themephotoes", "YP");
				flag_yp_loaded = true;
			} else {
				picRunnable = new GetPiclistByLocal("YP");
			}

			if (picRunnable != null) {
				new Thread(picRunnable).start();
			}
			// The Runnable was started above, but its message is handled on this main thread only
			// after onClick returns. So the list is emptied before the new rows are appended, not
			// after.
			ypList.clear();
			ypAdapter.notifyDataSetChanged();
			recyleBitmaps("YP");
			lv_company.setAdapter(ypAdapter);

		} else if (rId == R.id.bt_tx_c) {
			bt_yp_c.setSelected(false);
			bt_hd_c.setSelected(false);
			bt_tx_c.setSelected(true);

			bt_tx_c.setBackgroundResource(R.drawable.tx_pressed);
			bt_yp_c.setBackgroundResource(R.drawable.yp);
			bt_hd_c.setBackgroundResource(R.drawable.hd);
			bt_gy_c.setBackgroundResource(R.drawable.gy);
			bt_zx_c.setBackgroundResource(R.drawable.zx);

			Runnable picRunnable = null;
			if (NetStateTool.isNetWorkingEnable(this) && !flag_tx_loaded) {
				picRunnable = new GetPicListByNet(MainConstants.HOST
						+ "PhotoStudioService.svc/" + this.studioId
						+ "/pricesets", "TX");
				flag_tx_loaded = true;
			} else {
				picRunnable = new GetPiclistByLocal("TX");
			}

			if (picRunnable != null) {
				new Thread(picRunnable).start();
			}
			// Drops bitmaps of the other two tabs before showing the TX list.
			recyleBitmaps("TX");
			txList.clear();
			txAdapter.notifyDataSetChanged();
			lv_company.setAdapter(txAdapter);
		} else if (rId == R.id.bt_hd_c) {
			bt_yp_c.setSelected(false);
			bt_hd_c.setSelected(true);
			bt_tx_c.setSelected(false);

			bt_tx_c.setBackgroundResource(R.drawable.tx);
			bt_yp_c.setBackgroundResource(R.drawable.yp);
			bt_hd_c.setBackgroundResource(R.drawable.hd_pressed);
			bt_gy_c.setBackgroundResource(R.drawable.gy);
			bt_zx_c.setBackgroundResource(R.drawable.zx);

			Runnable picRunnable = null;
			// Actions use the studio_action endpoint, with the studio id after the path rather
			// than before it.
			if (NetStateTool.isNetWorkingEnable(this) && !flag_hd_loaded) {
				flag_hd_loaded = true;
				picRunnable = new GetPicListByNet(MainConstants.HOST
						+ "PhotoStudioService.svc/studio_action/"
						+ this.studioId, "HD");
			} else {
				picRunnable = new GetPiclistByLocal("HD");
			}

			if (picRunnable != null) {
				new Thread(picRunnable).start();
			}
			recyleBitmaps("HD");
			hdList.clear();
			hdAdapter.notifyDataSetChanged();
			lv_company.setAdapter(hdAdapter);
		} else if (rId == R.id.bt_gy_c) {
			Intent in = new Intent(CompanyActivity.this, AboutActivity.class);
			startActivity(in);
		} else if (rId == R.id.bt_zx_c) {
			// The title and the call both use the phone number saved by GetYingLouInfoTask. Until
			// that task has stored it, StringUtil.getYinglouPhone supplies whatever it holds.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.bm_servicephone)
					+ StringUtil.getYinglouPhone(this));
			builder.setPositiveButton(getString(R.string.call),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							WeddingActivity.call(CompanyActivity.this,
									StringUtil.getYinglouPhone(CompanyActivity.this));

						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			builder.create().show();

		}
	}

	/**
	 * Frees memory for the tab named by the tag by dropping cover bitmap references in the other
	 * two lists, not in the tag's own list. For example, "TX" clears the HD and YP covers. Each
	 * cleared list's adapter is then notified so rows stop showing the dropped image. References
	 * are set to null and recycle() is not called.
	 */
	private void recyleBitmaps(String tag) {
		if (tag.equals("YP")) {
			for (HDEntity entity : hdList) {
				if (entity.getCovert() != null
						&& !entity.getCovert().isRecycled()) {
					entity.setCovert(null);
				}
			}
			hdAdapter.notifyDataSetChanged();
			for (XTentity entity : txList) {
				if (entity.getCover() != null
						&& !entity.getCover().isRecycled()) {
					entity.setCover(null);
				}
			}
			txAdapter.notifyDataSetChanged();
		} else if (tag.equals("HD")) {
			for (XTentity entity : txList) {
				if (entity.getCover() != null
						&& !entity.getCover().isRecycled()) {
					entity.setCover(null);
				}
			}
			txAdapter.notifyDataSetChanged();
			for (YPentity entity : ypList) {
				if (entity.getCoverBitmap() != null
						&& !entity.getCoverBitmap().isRecycled()) {
					entity.setCoverBitmap(null);
				}
			}
			ypAdapter.notifyDataSetChanged();
		} else if (tag.equals("TX")) {
			for (HDEntity entity : hdList) {
				if (entity.getCovert() != null
						&& !entity.getCovert().isRecycled()) {
					entity.setCovert(null);
				}
			}
			hdAdapter.notifyDataSetChanged();
			for (YPentity entity : ypList) {
				if (entity.getCoverBitmap() != null
						&& !entity.getCoverBitmap().isRecycled()) {
					entity.setCoverBitmap(null);
				}
			}
			ypAdapter.notifyDataSetChanged();
		}

		// Only asks the runtime to collect; the dropped bitmaps are freed whenever the collector
		// actually runs.
		Runtime.getRuntime().gc();
	}

	/**
	 * Loads studio name, phone, address, intro, logo and header image for this studio and persists
	 * them with StringUtil.saveYinglouInfo.
	 */
	private class GetYingLouInfoTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Any failure, from the request, parsing or a missing key, is printed and ignored,
			// leaving earlier saved info in place.
			try {
				// the response uses [] where JSON objects are expected
				JSONObject jo = JSON.parseObject(HttpUtil.getUrlMessage(String
						.format("http://app.studio.example//ajax/GetStudio.aspx?studio=%s",
								studioId))
						.replaceAll("\\]", "}")
						.replaceAll("\\[", "{"));

				String name = jo.getString("name");
				// Dashes are removed so the stored number can be dialed directly by
				// WeddingActivity.call.
				String phoneNumber = jo.getString("phone").replaceAll("-", "");
				String address = jo.getString("address");
				String intro = StringUtil.NoHTML(jo.getString("intro"));
				// The logo and top image fields are relative paths, made absolute by prefixing
				// MainConstants.HOST_img.
				String logoUrl = MainConstants.HOST_img + jo.getString("logo");
				String topImage = MainConstants.HOST_img
						+ jo.getString("AboutTopImg");
				StringUtil.saveYinglouInfo(CompanyActivity.this, name,
						phoneNumber, address, intro, logoUrl, topImage);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is unused and the task overrides no onPostExecute, so nothing
			// reaches the UI from here.
			return null;
		}

	}

	/**
	 * Fetches a tab's JSON on a worker thread, hands it to that tag's handler, then caches it
	 * under the same tag for offline use.
	 */
	class GetPicListByNet implements Runnable {
		String url = "";
		String tag = "";

		public GetPicListByNet(String url, String tag) {
			this.url = url;
			this.tag = tag;
		}

		public void run() {
			try {
				// Runs off the main thread, so the network call does not block the UI.
				String ackBack = HttpUtil.getUrlMessage(url);
				Message msg = handlerMap.get(tag).obtainMessage();
				msg.what = 1;
				msg.getData().putString("result", ackBack);
				msg.sendToTarget();
				// Saving happens after the message is sent, so the screen can update without
				// waiting for the cache write.
				StringUtil.saveCompanyInfo(CompanyActivity.this, tag, ackBack);
			} catch (Exception e) {
				// Any exception, including a failed fetch, switches to the cached copy for the
				// same tag on a new thread.
				new Thread(new GetPiclistByLocal(tag)).start();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the last response saved for a tag and posts it to that tag's handler exactly as a
	 * fresh network result would be. The handler then parses cached and live data identically.
	 */
	class GetPiclistByLocal implements Runnable {
		String tag = "";

		public GetPiclistByLocal(String tag) {
			this.tag = tag;
		}

		public void run() {
			// Whatever getCompanyInfo returns for a tag never saved is posted as is. The handler's
			// empty-string check then treats an empty value as a failure.
			String cacheStr = StringUtil.getCompanyInfo(CompanyActivity.this,
					tag);
			Message msg = handlerMap.get(tag).obtainMessage();
			msg.what = 1;
			msg.getData().putString("result", cacheStr);
			msg.sendToTarget();
		}
	}
}
