/*
 * Shows one account's album: a header with the account's nickname, cover and remark, a QR image,
 * and a list of the account's AR entries with titles, descriptions, pictures and share buttons.
 * onResume starts a worker thread that builds keys and image URIs from ResourceMap, and genQRCode
 * starts another when no QR file exists yet. Both post to the main-thread handler, which swaps in
 * the lists and binds the ListView, or loads the QR image. flingOrientation, set by
 * updateStartIndexImage, decides whether horizontal flings and the back button lead to the scan
 * screen or the more screen. Leaving for either of those screens finishes this activity.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.transition.Slide;
import android.transition.TransitionInflater;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.app.qrcode.EncodingHandler;
import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.entity.ImgTypeEntity;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.ImgTypeOnClickListener;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.TransitionHelper;
import com.Brilatix.MagicScan.util.UiUtils;
import com.Brilatix.MagicScan.util.ViewHolder;
import com.Brilatix.MagicScan.widget.HScrollListView;
import com.Brilatix.MagicScan.widget.ScanBottomMenu;
import com.google.zxing.WriterException;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowseActivity extends MatchActionBarActivity {
	/**
	 * Compared against "2" and "3" only. With "2", a left fling opens the scan screen and a right
	 * fling does nothing. With "3", a left fling opens the more screen and a right fling opens the
	 * scan screen. Any other value makes both flings do nothing.
	 */
	String flingOrientation = "2";

	/**
	 * updateStartIndexImage attaches this to the back button when its index is "2".
	 */
	View.OnClickListener toScanActivityListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toScanActivity();
		}
	};

	/**
	 * updateStartIndexImage attaches this to the back button for any index other than "2".
	 */
	View.OnClickListener toMoreActivityListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toMoreActivity();
		}
	};

	/**
	 * Parallel to list: imgList.get(i) is the picture URI for list.get(i). Handler message 0
	 * replaces it as a whole.
	 */
	private List<String> imgList = new ArrayList<String>();
	/**
	 * initHeadView sets this to the account's username, or to truename when that is null or empty.
	 * It chooses the folder a random cover picture is drawn from.
	 */
	private String userCode = "";
	private String truename = "";
	/**
	 * Keys of titlesMap in row order. The adapter's row count and the click handler both read it.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Fling callbacks from HScrollListView. The target screen depends on flingOrientation at the
	 * moment of the fling.
	 */
	private HScrollListView.HDirectionWatcher hdirectionWather = new HScrollListView.HDirectionWatcher() {

		@Override
		public void toLeftPage() {
			if (flingOrientation.equals("2")) {
				toScanActivity();
			} else if (flingOrientation.equals("3")) {
				toMoreActivity();
			}
		}

		@Override
		public void toRightPage() {
			if (flingOrientation.equals("3")) {
				toScanActivity();
			}
		}
	};

	private MyApplication application;
	/**
	 * Maps each key in list to its ImageAndVideoPair, which supplies the row title and
	 * description. It stays null until message 0 arrives.
	 */
	private HashMap<String, ImageAndVideoPair> titlesMap;

	/**
	 * Builds a centered, single-line, 10sp black label with an icon above it, tagged with entity
	 * and given a click listener built from trueName and imgId. It uses 5dp padding, 5dp gap to
	 * the icon and a 10dp right margin. The layout params are LinearLayout params, wrapping width
	 * and matching the parent's height.
	 */
	public static TextView genTextView(ImgTypeEntity entity, int topDrawableResId,
			Context context, String text, String trueName, String imgId) {

		TextView t = new TextView(context);
		t.setTag(entity);
		t.setGravity(Gravity.CENTER);
		t.setSingleLine();
		t.setText(text);

		t.setTextColor(Color.BLACK);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		t.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 5));
		t.setCompoundDrawablesWithIntrinsicBounds(0, topDrawableResId, 0, 0);

		t.setOnClickListener(new ImgTypeOnClickListener(context, trueName, imgId));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.rightMargin = DisplayUtil.dpToPx(context, 10);
		t.setLayoutParams(params);
		int padding = UiUtils.dipToPx(context, 5);
		t.setPadding(padding, padding, padding, padding);

		return t;
	}

	/**
	 * Passes truename to the more screen, then finishes this activity so it does not stay on the
	 * back stack.
	 */
	private void toMoreActivity() {
		Intent intent = new Intent(BrowseActivity.this, MoreMosaoActivity.class);
		intent.putExtra("truename", truename);

		startActivity(intent);
		finish();
	}

	/**
	 * Passes truename on, and forwards the "title" extra only when this activity's own intent
	 * carries one. Then finishes this activity.
	 */
	private void toScanActivity() {
		Intent intent = new Intent(BrowseActivity.this,
				ScanAndPlayActivity.class);
		intent.putExtra("truename", truename);
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("title")) {
			intent.putExtra("title", getIntent().getStringExtra("title"));
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albumninfo);
		// 若版本大于等于lollipop 则设置退出动画
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Slide slide = (Slide) TransitionInflater.from(this).inflateTransition(R.transition.activity_slide);
			getWindow().setExitTransition(slide);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// truename is read again from AccountMap on every resume, so the QR file name, the asset
		// lookup and the header all follow the current account.
		application = (MyApplication) getApplication();
		truename = AccountMap.getTruename();
		adjustStatusBar(findViewById(R.id.part_title));
		// 开启子线程 准备图片和标题资源
		new Thread() {
			@Override
			public void run() {
				try {
					// onResume runs on every return to this screen; initTitlesInfo fills new lists
					// and swaps them in on the main thread, so entries are never doubled.
					initTitlesInfo();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// This runs after the worker thread has started, and both post to the same handler, so
		// message 0 and message 1 may arrive in either order.
		genQRCode();
		findViewById(R.id.back_albumn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
	}

	/**
	 * The QR picture is cached as the root path plus truename plus ".jpg". An existing file is
	 * shown directly. Otherwise, on a worker thread, a 350-pixel code encoding a URL with truename
	 * as usercode is drawn, saved and then shown. A WriterException is only printed, so no image
	 * appears.
	 */
	private void genQRCode() {
		final File qrFile = new File(PathUtil.getRootPath() + truename + ".jpg");
		if (qrFile.exists()) {
			displayQrCode(qrFile.getAbsolutePath());
		} else {
			new Thread() {
				public void run() {
					try {
						Bitmap bmp = EncodingHandler
								.createQRCode(
										"http://service.example/action/ms/msitemlist.aspx?usercode="
												+ truename, 350);

						// The bitmap is saved before the path is posted, so message 1 finds the
						// file on disk.
						FileUtil.saveBitmapToFile(bmp, qrFile.getAbsolutePath());
						displayQrCode(qrFile.getAbsolutePath());
					} catch (WriterException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * May be called from any thread. It only posts message 1 with the path, and the handler loads
	 * the image on the main thread.
	 */
	private void displayQrCode(String absolutePath) {
		MyLog.e("QR PATH is " + absolutePath);
		Message msg = handler.obtainMessage(1);
		msg.obj = absolutePath;
		msg.sendToTarget();
	}

	/**
	 * What 0 binds the title map and lists in obj and what 1 shows the QR image at the path in obj.
	 */
	Handler handler = new Handler() {
		// The handler is created with the no-argument constructor while the activity is being
		// constructed, so it binds to the main thread's looper and this method runs there.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Object[] lists = (Object[]) msg.obj;
				titlesMap = (HashMap<String, ImageAndVideoPair>) lists[0];
				list = (List<String>) lists[1];
				imgList = (List<String>) lists[2];
				bindList();
			} else if (msg.what == 1) {
				String qrPath = (String) msg.obj;
				ImageView iv = (ImageView) findViewById(R.id.mosao_qrcode);
				if (iv != null && qrPath != null) {
					String prefix = "file:///";
					if (qrPath.startsWith("/")) {
						prefix = "file://";
					}
					MyLog.e("QR Path is " + prefix + qrPath);
					ImageLoader.getInstance().displayImage(prefix + qrPath, iv);
				} else {
					// 视图尚未就绪 稍后重试
					Message newmsg = handler.obtainMessage(1);
					newmsg.obj = msg.obj;
					// A null path is re-posted in the same way. There is no retry count, so the
					// message repeats every second while the view or the path is null.
					handler.sendMessageDelayed(newmsg, 1000);
				}
			}
		};
	};

	/**
	 * Fills the list header from the AccountInfo stored for truename. The nickname becomes the
	 * title and the remark the body, which is hidden when null or empty. The top image is the big
	 * cover URL, or a random picture from the user's folder when that URL is empty. A DbException
	 * from the lookup is caught by bindList, which still adds the header.
	 */
	private void initHeadView(View view) throws DbException {
		ImageView iv = (ImageView) findViewById(R.id.mosao_qrcode);
		AccountInfo accountInfo = AccountDBUtil
				.getAccountInfoByTruename(truename);
		TextView txt = (TextView) view.findViewById(R.id.txt_albumn_name);
		txt.setText(accountInfo.getNickName());
		ImageView img_top = (ImageView) view.findViewById(R.id.img_info_top);
		userCode = accountInfo.getUsername();
		// A null or empty username falls back to truename. For example, username "" and truename
		// "abc" give userCode "abc".
		if (StringUtil.notNullOrEmpty(userCode) == false) {
			userCode = truename;
		}
		if (StringUtil.notNullOrEmpty(accountInfo.getCoverUrl_big())) {
			ImageLoader.getInstance().displayImage(
					accountInfo.getCoverUrl_big(), img_top);
		} else {
			ImageLoader.getInstance().displayImage(
					"file://"
							+ FileUtil.genRandomPic(PathUtil
									.getUserRootPath(userCode)), img_top);
		}

		TextView txt_content = (TextView) view
				.findViewById(R.id.txt_albumninfo_content);
		if (StringUtil.notNullOrEmpty(accountInfo.getRemark())) {
			txt_content.setText(accountInfo.getRemark());
		} else {
			txt_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the scan screen with truename, plus the account's nickname as "title" and its username
	 * as "usercode". On Lollipop and above it sets a 400 ms left-edge slide exit and starts with a
	 * scene transition built from TransitionHelper participants. A DbException from the account
	 * lookup is printed and nothing is started.
	 */
	private void startScanActity() {

		try {
			AccountInfo accountInfo = AccountDBUtil
					.getAccountInfoByTruename(truename);
			Intent intent = new Intent(BrowseActivity.this,
					ScanAndPlayActivity.class);
			intent.putExtra("truename", truename);
			intent.putExtra("title", accountInfo.getNickName());
			intent.putExtra("usercode", accountInfo.getUsername());

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Slide slide = new Slide();
				slide.setSlideEdge(Gravity.LEFT);
				slide.setDuration(400);
				getWindow().setExitTransition(slide);
				@SuppressWarnings("unchecked")
                Pair<View,String>[] pair=TransitionHelper.createSafeTransitionParticipants(this,false,null);
				ActivityOptionsCompat options =ActivityOptionsCompat.makeSceneTransitionAnimation(this,pair);
				startActivity(intent,options.toBundle());
			} else {
				startActivity(intent);
				//设置切换动画，从左边进入
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "2" shows the plain stick icon and sends the back button to the scan screen. Any other value
	 * shows the selected icon and sends it to the more screen. The value is then stored in
	 * flingOrientation, so fling handling follows it too. A missing back button skips only the
	 * listener.
	 */
	private void updateStartIndexImage(ImageView imageView, String index) {
		View backBtn = findViewById(R.id.btn_back);
		if (index.equals("2")) {
			imageView.setImageResource(R.drawable.icon_stick);
			if (backBtn != null)
				backBtn.setOnClickListener(toScanActivityListener);
		} else {
			imageView.setImageResource(R.drawable.icon_stick_selected);
			if (backBtn != null) {
				backBtn.setOnClickListener(toMoreActivityListener);
			}
		}
		flingOrientation = index;
	}

	/**
	 * Runs on a worker thread. The new lists are filled in the same order, so index i in one
	 * matches index i in the other. A null map returns without sending message 0, so nothing is
	 * bound.
	 */
	private void initTitlesInfo() throws IOException {
		final HashMap<String, ImageAndVideoPair> map = ResourceMap.getARAssets(truename);

		if (map == null) {
			return;
		}

		final List<String> keys = new ArrayList<String>();
		final List<String> imgs = new ArrayList<String>();
		String prefix = "file://";
		for (String key : map.keySet()) {
			String imgPath = map.get(key).getImgPath();
			imgPath = prefix + imgPath;

			keys.add(key);
			imgs.add(imgPath);
		}

		// What 0 moves the lists the adapter reads, and list binding, onto the main thread, where
		// the handler runs.
		handler.obtainMessage(0, new Object[] { map, keys, imgs }).sendToTarget();
	}

	/**
	 * Runs on the main thread when message 0 arrives. The header is inflated and added only while
	 * the list has no header, so rebinding after a later resume keeps a single header. A fresh
	 * AlbumnAdapter is set on every call, so the rows follow the swapped-in lists.
	 */
	private void bindList() {
		final ListView listView = (ListView) findViewById(R.id.list_albumn);
		if (listView.getHeaderViewsCount() == 0) {
			View view = getLayoutInflater().inflate(
					R.layout.headview_albumnitemlist, null);
			try {
				initHeadView(view);
			} catch (DbException e) {
				e.printStackTrace();
			}
			view.setTag(0);
			listView.addHeaderView(view);
		}
		listView.setAdapter(new AlbumnAdapter());

		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BrowseActivity.this,
						ScanItemActivity.class);
				Log.e("position", "position is " + position + "   ===  "
						+ view.getTag());
				// The header carries an Integer tag (0), so its click reads list.get(position), and
				// does nothing while the list is empty.
				// Other rows subtract the header count: with one header, position 3 maps to list
				// index 2.
				if (view.getTag() instanceof Integer) {
					if (list.isEmpty()) {
						return;
					}
					intent.putExtra("imgId", list.get(position));
				} else {
					intent.putExtra(
							"imgId",
							list.get(position
									- listView.getHeaderViewsCount()));
				}
				startActivity(intent);
			}
		};
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Holds the key captured when the row was bound, so a recycled row shares whichever key it was
	 * bound to last.
	 */
	class ShareClickListener implements View.OnClickListener {

		String imgKey;

		public ShareClickListener(String key) {
			imgKey = key;
		}

		@Override
		public void onClick(View v) {
			showShare(imgKey);
		}

	}

	/**
	 * Builds a share sheet whose text and link point to a page for the given image key, with the
	 * app name as the site, and shows it over this activity.
	 */
	private void showShare(String imgKey) {

		String uri = "http://service.example/action/ms/MsItemMessageOther.aspx?imgName="
				+ imgKey;
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("分享");
		oks.setText("魔扫专属定制分享:" + uri);
		oks.setImageUrl("http://service.example/logo.jpg");
		oks.setUrl(uri);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.service.example");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Row i takes its key from list, its title and description from titlesMap by that key, and its
	 * picture from imgList at the same index. The three must therefore agree in size and order.
	 */
	private class AlbumnAdapter extends BaseAdapter {
		private SparseIntArray imgTypeIdsArray = new SparseIntArray();

		public AlbumnAdapter() {
			// Maps type numbers starting at 1 to icon resources, so type 1 maps to element 0 of
			// IMG_TYPE_RES_ID.
			for (int i = 0; i < ScanBottomMenu.IMG_TYPE_RES_ID.length; i++) {
				imgTypeIdsArray.put(i + 1, ScanBottomMenu.IMG_TYPE_RES_ID[i]);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated only when no recycled view is passed in. Every field below is
			// set again, so a recycled row shows no values left over from its previous key.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_albumninfo,
						null);

			}
			TextView itemTxt = (TextView) ViewHolder.get(view,
					R.id.txt_item_album_title);
			itemTxt.setText(titlesMap.get(list.get(position)).getShowName());

			TextView contentTxt = (TextView) ViewHolder.get(view,
					R.id.txt_item_album_content);
			String content = titlesMap.get(list.get(position)).getDescription();
			// A null or empty description hides the text view. The VISIBLE branch shows it again
			// on a recycled row that was hidden before.
			if (StringUtil.notNullOrEmpty(content)) {
				contentTxt.setText(content);
				contentTxt.setVisibility(View.VISIBLE);
			} else {
				contentTxt.setVisibility(View.GONE);
			}

			ImageView itemImage = (ImageView) ViewHolder.get(view,
					R.id.img_item_albumn);

			// 加载图片
			ImageLoader.getInstance().displayImage(
					imgList.get(position), itemImage);
			View share = ViewHolder.get(view,
					R.id.img_item_albumn_share);
			share.setOnClickListener(new ShareClickListener(list.get(position)));
			return view;
		}
	}

	/**
	 * Only a view with id btn_back has an effect: this screen finishes and BottomMenuActivity
	 * starts.
	 */
	public void viewClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
			Intent intent = new Intent(this, BottomMenuActivity.class);
			startActivity(intent);
		}
	}
}
