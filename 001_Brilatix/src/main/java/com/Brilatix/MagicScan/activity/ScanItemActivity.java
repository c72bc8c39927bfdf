/*
 * Shows the detail screen for one scanned item: onResume reads the item id from the intent, looks
 * up its image and video pair in ResourceMap and builds the views from it. A cover image sits over
 * a SurfaceView until playback starts. The MediaPlayer gets its source in initVideoView, is
 * prepared once the surface exists, and on onPrepared the bottom controller is attached and drives
 * playback through this activity's MediaPlayerControl methods. A grid lists the item's image
 * types, and a horizontal strip is filled from a GET request for recommended accounts. onPause
 * pauses the player and onDestroy releases it.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.entity.ImgTypeEntity;
import com.Brilatix.MagicScan.entity.RecommendedEntity;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.BottomMediaController;
import com.Brilatix.MagicScan.util.ImgTypeOnClickListener;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.UiUtils;
import com.Brilatix.MagicScan.widget.ScanBottomMenu;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScanItemActivity extends MatchActionBarActivity implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, BottomMediaController.MediaPlayerControl, MediaPlayer.OnCompletionListener {

	/**
	 * Starts empty so that, when the intent carries no "imgId", onResume shows the failure toast
	 * instead of looking up a pair; the field keeps an id read on an earlier resume.
	 */
	String itemId = "";
	MediaPlayer player;
	boolean preparable;// the source is set and the player not yet prepared
	ImageAndVideoPair pair;
	BottomMediaController mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_item);
		adjustStatusBar(findViewById(R.id.topnav));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().getExtras() != null
				&& getIntent().getStringExtra("imgId") != null) {
			itemId = getIntent().getStringExtra("imgId");
		}
		if (StringUtil.notNullOrEmpty(itemId)) {
			pair = ResourceMap.getARAssets().get(itemId);
			setTitle(pair.getShowName());
			// Runs on every resume, so the views and the recommendation request are rebuilt each
			// time, while the null check in initVideoView keeps a single MediaPlayer.
			initView();
		} else {
			Toast.makeText(this, "获取数据失败", Toast.LENGTH_LONG).show();
		}
	}

	private void initView() {
		initVideoView();
		initRecommandView();
		adjustStatusBar(findViewById(R.id.topnav));
		TextView accountView = (TextView) findViewById(R.id.txt_account);
		accountView.setText("魔扫号 " + AccountMap.getTruename());
		TextView remarkView = (TextView) findViewById(R.id.txt_itemscan_detail);
		if (StringUtil.notNullOrEmpty(pair.getDescription())) {
			remarkView.setText(pair.getDescription());
		} else {
			remarkView.setVisibility(View.GONE);
		}
		initTypeGrid();
	}

	/**
	 * 初始化图片类型表格
	 */
	private void initTypeGrid() {
		List<ImgTypeEntity> typeList = pair.getImgTypeList();
		//特殊化名帖，添加电话，短信，保存
		ImgTypeEntity pcardCheck=null;
		List<ImgTypeEntity>pList=null;
		// Records the entry with id 8 and builds three fixed entries with ids 100, 101 and 102;
		// the list is changed only after the loop, because removing or adding while iterating with
		// for-each would throw ConcurrentModificationException. With several id-8 entries only the
		// last one recorded is removed.
		for (ImgTypeEntity entity:typeList)
		{
			if (entity.getId()==8)
			{
				pList=new ArrayList<ImgTypeEntity>();
				pcardCheck=entity;
				ImgTypeEntity telephoneEntity=new ImgTypeEntity();
				telephoneEntity.setId(100);
				telephoneEntity.setName("电话");
				pList.add(telephoneEntity);
				ImgTypeEntity msgEntity=new ImgTypeEntity();
				msgEntity.setId(101);
				msgEntity.setName("短信");
				pList.add(msgEntity);
				ImgTypeEntity savetoEntity =new ImgTypeEntity();
				savetoEntity.setId(102);
				savetoEntity.setName("保存");
				pList.add(savetoEntity);
			}
		}
		// Example: types with ids [3, 8, 5] become [3, 5, 100, 101, 102], the added entries always
		// going to the end.
		if (pcardCheck!=null){
			typeList.remove(pcardCheck);
			if (pList!=null)
				typeList.addAll(pList);
		}

		GridView typeGrid = (GridView) findViewById(R.id.grid_itemscan);
		typeGrid.setAdapter(new TypeGridAdapter(typeList));
	}

	/**
	 * Builds each cell as a plain TextView with its icon drawn above the text, and keeps the list
	 * it was given without copying it.
	 */
	class TypeGridAdapter extends BaseAdapter {
		List<ImgTypeEntity> tList;

		public TypeGridAdapter(List<ImgTypeEntity> imgList) {
			tList = imgList;
		}

		@Override
		public int getCount() {
			return tList.size();
		}

		@Override
		public Object getItem(int position) {
			return tList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImgTypeEntity entity = tList.get(position);
			if (convertView == null) {
				convertView = new TextView(ScanItemActivity.this);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			((TextView) convertView).setCompoundDrawablePadding(10);
			// Ids below 100 index IMG_TYPE_RES_ID directly, while ids from 100 up are shifted into
			// CARD_RES_ID, so id 101 uses index 1.
			if (entity.getId()<100)
				((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(
									0,ScanBottomMenu.IMG_TYPE_RES_ID[entity.getId()],0,0);
			else
				((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(
						0,ScanBottomMenu.CARD_RES_ID[entity.getId()-100],0,0);



			((TextView) convertView).setText(entity.getName());
			((TextView) convertView)
					.setTextAppearance(ScanItemActivity.this,	R.style.font_albumn_content);
			convertView.setClickable(true);

			// The entity goes into the tag, and a new click listener carrying the account name and
			// item id is set on every getView call, recycled views included.
			convertView.setTag(entity);
			convertView.setOnClickListener(new ImgTypeOnClickListener(ScanItemActivity.this, AccountMap.getTruename(), itemId));
			return convertView;
		}
	}

	private void initRecommandView()
	{
		// Both coordinates stay zero, so the query is sent with lon=0.0 and lat=0.0, the result of
		// concatenating a double with an empty string.
		double longitude = 0;
		double latitude = 0;
		//获取推荐列表
		String url=String.format("http://backend.example/Mobile_App/ms.ashx?t=GetMSRecommendInfo&usercode=%s&lon=%s&lat=%s",
				AccountMap.getTruename(), longitude+"", latitude+"");
		HttpUtils httpUtils=new HttpUtils();
		// Setting the HTTP cache size to zero keeps xUtils from answering this request from its
		// response cache, so each resume asks the server again.
		httpUtils.configHttpCacheSize(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String ackBack=responseInfo.result;
				// A null or empty body leaves the strip as it is, and onFailure does nothing
				// either, so a failed request keeps whatever the container already shows.
				if (StringUtil.notNullOrEmpty(ackBack))
				{
					JSONArray jar = JSON.parseArray(ackBack);
					//清除加载图片
					LinearLayout container=(LinearLayout)findViewById(R.id.hscroll__itemscan);
					// Clearing first also keeps a repeated request on a later resume from stacking
					// duplicate items.
					container.removeAllViews();
					for (int i=0;i<jar.size();i++)
					{
						// Each element is read as an object with ImgUrl, LinkUrl, UserName and
						// UserCode; fastjson's getString yields null for a missing key.
						final JSONObject jo=jar.getJSONObject(i);
						final RecommendedEntity entity=new RecommendedEntity();
						entity.setImgUrl(jo.getString("ImgUrl"));
						entity.setLinkUrl(jo.getString("LinkUrl"));
						entity.setTitle(jo.getString("UserName"));
						entity.setUserCode(jo.getString("UserCode"));
						RelativeLayout itemView=(RelativeLayout)getLayoutInflater().inflate(R.layout.activity_scan_item_recommand,null);
						ImageView imgView=(ImageView)itemView.findViewById(R.id.iv_icon);
						TextView nameView=(TextView)itemView.findViewById(R.id.tv_title);
						// Inflating with a null parent leaves the view without layout params, so
						// the WRAP_CONTENT fallback is used, and the 10 pixel right margin spaces
						// the items apart.
						LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)itemView.getLayoutParams();
						if (lp==null)
							lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 0, 10, 0);
						itemView.setLayoutParams(lp);
						itemView.setClickable(true);
						nameView.setText(entity.getTitle());
						container.addView(itemView,lp);
						//显示图片
						ImageLoader.getInstance().displayImage(entity.getImgUrl(),imgView);
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent=new Intent(ScanItemActivity.this, DownloadContentActivity.class);
								// The account's UserCode is passed under the "truename" key to
								// DownloadContentActivity.
								intent.putExtra("truename", entity.getUserCode());
								startActivity(intent);
							}
						});
					}
				}

			}
			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	private void initVideoView()
	{
		final ImageView videoCover = (ImageView) findViewById(R.id.img_scandetail_cover);
		// The cover is shown again every time the view is built; start() hides it and onCompletion
		// shows it again.
		videoCover.setVisibility(View.VISIBLE);
		final	SurfaceView	surfaceView	=	(SurfaceView)	findViewById(R.id.player);
		// Loads the item image from local storage through a file URI; once it is loaded the
		// surface takes the cover's layout params, so both fill the same area until start()
		// resizes the surface to the video.
		ImageLoader.getInstance().loadImage("file://"+ pair.getImgPath(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				videoCover.setImageBitmap(loadedImage);
				surfaceView.setLayoutParams(videoCover.getLayoutParams());
				surfaceView.invalidate();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

		// Once the surface exists, surfaceCreated attaches the display and starts asynchronous
		// preparation.
		surfaceView.getHolder().addCallback(this);
		// The player and its controller are created together only once per activity instance, so a
		// later resume reuses the already prepared player.
		if (  player == null) {
			player = new MediaPlayer();
			mc = new BottomMediaController(this);
			try {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(pair.getVideoPath());
				// Set only after setDataSource returns without an IOException; otherwise it stays
				// false and surfaceCreated never prepares the player.
				preparable = true;
				player.setOnPreparedListener(this);
				player.setOnCompletionListener(this);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * 设置标题
	 *
	 * @param titleStr
     */
	private void setTitle(String titleStr)
	{
		TextView titleView=(TextView) findViewById(R.id.txt_title_center);
		titleView.setText(titleStr);
	}

	/**
	 * 按钮响应回调
	 *
	 * @param view
     */
	public void viewClick(View view)
	{
		// Only the back button is handled; clicks from any other view id are ignored.
		int rId=view.getId();
		if (rId==R.id.ib_back)
		{
			finish();
		}
	}

	/**
	 * 页面暂停
     */
	@Override
	protected void onPause() {
		super.onPause();
		// mc is created together with player, so it is non-null here. The player is paused, not
		// stopped, so it stays prepared and plays again after a resume.
		if (player!=null) {
			if (player.isPlaying()) player.pause();
			mc.updatePausePlay();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing frees the native player, so none of the control methods may be called on it
		// after this.
		if (player != null) player.release();
	}

	/**
	 * 隐藏封面
     */
	private  void hideCover()
	{
		ImageView videoCover = (ImageView) findViewById(R.id.img_scandetail_cover);
		videoCover.setVisibility(View.GONE);
	}

	/**
	 * 显示封面
     */
	private  void showCover()
	{
		ImageView videoCover = (ImageView) findViewById(R.id.img_scandetail_cover);
		videoCover.setVisibility(View.VISIBLE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The display must be attached before prepareAsync. onPrepared follows later. A player is
		// prepared once; a later surface only takes the display, and a source that could not be
		// set is never prepared.
		player.setDisplay(holder);
		if (preparable) {
			preparable = false;
			player.prepareAsync();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void start() {
		final	SurfaceView	surfaceView	=	(SurfaceView)	findViewById(R.id.player);
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		// Scales the surface to the full screen width while keeping the video's aspect ratio.
		// Example: a 1080 pixel wide screen and a 1920x1080 video give a factor of 0.5625 and a
		// height of 607.5, cut to 607 by the int cast.
		float currentAspect =UiUtils.getScreenWidthPixels(this)/ (float)player.getVideoWidth();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = (int) ((player.getVideoHeight())*currentAspect);
		surfaceView.setLayoutParams(lp);
		hideCover();
		player.start();
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public int getDuration() {
		return player.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public void seekTo(int i) {
		player.seekTo(i);
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Reports no buffering progress to the controller.
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void toggleFullScreen() {
		//全屏播放
		Intent intent = new Intent(ScanItemActivity.this, FullscreenPlayback.class);
		intent.putExtra( "currentSeekPosition", player.getCurrentPosition());
		intent.putExtra( "shouldPlayImmediately", true);
		intent.putExtra( "requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		intent.putExtra("movieName", pair.getVideoPath());
		intent.putExtra("local", false);
		startActivity(intent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The controller is wired only on the first prepare, while it has no anchor view yet; a
		// later onPrepared leaves it alone.
		if (mc!=null&&mc.getAnchorView() == null) {
			mc.setMediaPlayer(this);
			mc.setAnchorView((FrameLayout) findViewById(R.id.part_player_itemdetail));
			if (!mc.isShowing())
				mc.show();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Refreshes the controller's play button and brings the cover back over the finished
		// video.
		mc.updatePausePlay();
		showCover();
	}
}
