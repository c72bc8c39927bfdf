/*
 * Shows the photos of one studio theme as swipeable full-width pages, with name and info text
 * taken from the launching intent. onCreate starts a background thread that gets the photo list as
 * JSON, either from the server or from a per-theme cache. The thread hands the JSON to the
 * handler, which builds the image list and only then attaches the pager adapter, so the adapter
 * never reads an unfilled list. Tapping a page slides a top and a bottom overlay panel in or out.
 * The back button closes the screen and the call button dials through WeddingActivity.call.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.Brilatix.MagicScan.app.weixiangce.FixedWidthImageView;
import com.Brilatix.MagicScan.app.weixiangce.ImageEntity;
import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.app.weixitie.WeddingActivity;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.HttpUtil;
import com.Brilatix.MagicScan.util.NetStateTool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class YPActivity extends BaseActivity{

	ProgressDialog progressDialog;
	ViewPager vPager;
	YpAdapter adapter;
	int screenHeight;
	/**
	 * Names the cache key (see genTag) and forms part of the request path, so it must be read from
	 * the intent before the loader thread starts.
	 */
	String ThemePhotoID="";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.yp_layout);
		ThemePhotoID=getIntent().getStringExtra("ThemePhotoID");
		vPager = (ViewPager) findViewById(R.id.vPager_yp);
		// Runs off the main thread because HttpUtil.getUrlMessage is a blocking network call;
		// results come back through the handler.
		new Thread(getPicListRunnable).start();
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.new_app_icon);
		screenHeight=DisplayUtil.getScreenHeight(this);
        TextView nameView=(TextView) findViewById(R.id.yp_name);
        nameView.setText(getIntent().getStringExtra("name"));
        TextView infoView=(TextView) findViewById(R.id.yp_info);
        infoView.setText(getIntent().getStringExtra("info"));
        findViewById(R.id.yp_back).setOnClickListener(finishClickListener);
        findViewById(R.id.yp_call).setOnClickListener(callListener);
	}
	private View.OnClickListener finishClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			YPActivity.this.finish();
		}
	};
	public void onClick(View v) {
	}
	View.OnClickListener callListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			WeddingActivity.call(YPActivity.this, StringUtil.getYinglouPhone(YPActivity.this));
		}
	};
	class YpAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return imges.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = getLayoutInflater().inflate(R.layout.pages_yp, null);
			((ViewPager) container).addView(v, 0);
			final FixedWidthImageView iv = (FixedWidthImageView) v.findViewById(R.id.page_item_iv);
			iv.setReqWidth(DisplayUtil.getScreenWidth(YPActivity.this));
			iv.setTag(imges.get(position).getSmallUrl());
			iv.setOnClickListener(popwinClickListener);
			ImageLoader.getInstance().displayImage(imges.get(position).getSmallUrl(), iv,new SimpleImageLoadingListener() {
		        // Scales the page to the screen width while keeping the bitmap's aspect ratio,
		        // e.g. an 800x1200 image on a 1080-pixel-wide screen gets a height of
		        // 1200/800*1080 = 1620.
		        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					int width = loadedImage.getWidth();
					int height = loadedImage.getHeight();
					iv.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(YPActivity.this), (int) ((height / (float) width) * DisplayUtil.getScreenWidth(YPActivity.this))));
					iv.setImageBitmap(loadedImage);
				};
		    });
			return v;
		}
		
	}
	
	// Loads the photo list from the server, falling back to the cached response when offline or on error
	Runnable getPicListRunnable=new Runnable() {	
		@Override
		public void run() {
			String ackBack = "";
			if (NetStateTool.isNetWorkingEnable(YPActivity.this)) {
				try {					
					ackBack = HttpUtil.getUrlMessage(MainConstants.HOST+"PhotoStudioService.svc/"+getIntent().getStringExtra("studioId")+"/"+ThemePhotoID+"/themephotodetails");
					// Only a successful response that parses is cached, keyed per theme, so the
					// offline path replays the last good list.
					JSON.parseObject(ackBack);
					StringUtil.saveItemInfo(YPActivity.this, genTag(),ackBack);
				} catch (Exception e) {
					ackBack = StringUtil.getItemInfo(YPActivity.this, genTag());
					e.printStackTrace();
				}
			} else {
				ackBack = StringUtil.getItemInfo(YPActivity.this, genTag());
			}
			// When offline or failing with nothing cached, no message is posted, so the pager is
			// left without an adapter.
			if (ackBack!=null&&ackBack.length() > 0) {
				Message msg = handler.obtainMessage(1);
				msg.getData().putString("result", ackBack);
				msg.sendToTarget();				
			}
		}
	};
	ArrayList<ImageEntity> imges = new ArrayList<ImageEntity>();
	HashMap<String, Integer> ids = new HashMap<String, Integer>();
	/**
	 * Posted messages are handled on the main thread, so the view updates here are made from the
	 * UI thread and not from the loader thread. finishProgress runs after every message code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				CompanyActivity.showToast(YPActivity.this, getString(R.string.net_error));
				break;
			case 1:
				String result = msg.getData().getString("result");
				// Expects an object whose "Result" array holds entries with "LargeImage" and
				// "SmallImage" paths; each path is made absolute by prefixing
				// MainConstants.HOST_img.
				JSONArray jarr = JSON.parseObject(result).getJSONArray("Result");
				for (int i = 0; i < jarr.size(); i++) {
					ImageEntity entity = new ImageEntity();
					JSONObject js = jarr.getJSONObject(i);
					entity.setBigUrl(MainConstants.HOST_img+js.getString("LargeImage"));
					entity.setSmallUrl(MainConstants.HOST_img+js.getString("SmallImage"));
					imges.add(entity);
				}
				adapter = new YpAdapter();
				vPager.setAdapter(adapter);
				break;
			}
			finishProgress();
		};
	};
	/**
	 * Builds one cache key per theme, e.g. ThemePhotoID "42" gives "YP_42", so different themes
	 * never overwrite each other's saved list.
	 */
	private String genTag() {
		return String.format("YP_%s",ThemePhotoID);		
	}
	View topView,bottomView;
	View.OnClickListener popwinClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showOrDismiss();
		}
	};
	/**
	 * Visibility of the top panel decides the direction, and the bottom panel is moved in step
	 * with it.
	 */
	private void showOrDismiss() {
		topView = findViewById(R.id.part_popwinTop);
		bottomView = findViewById(R.id.part_popwinBottom);
		if (topView.getVisibility() == View.VISIBLE) {
			// Slides the top panel 20 pixels down over 300 ms, while the bottom panel below slides
			// 20 pixels up; both are hidden only when the top panel's animation ends.
			TranslateAnimation dismissAnimation = new TranslateAnimation(0, 0, 0, 20);
			dismissAnimation.setDuration(300);
			topView.startAnimation(dismissAnimation);
			dismissAnimation.setAnimationListener(animationDismissListener);

			TranslateAnimation dismissAnimationBot = new TranslateAnimation(0, 0, 0, -20);
			dismissAnimationBot.setDuration(300);
			bottomView.startAnimation(dismissAnimationBot);
		} else {
			// The panels are made visible before animating so that the slide-in is drawn. The top
			// panel starts 65/density pixels lower, e.g. 32.5 pixels at density 2.
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			int height = (int) (65 / ViewsUtil.getScreenDM(YPActivity.this).density);
			TranslateAnimation showAnimation = new TranslateAnimation(0, 0, 65 / ViewsUtil.getScreenDM(YPActivity.this).density, 0);
			showAnimation.setDuration(300);
			topView.startAnimation(showAnimation);
			showAnimation.setAnimationListener(animationShowListener);

			TranslateAnimation showAnimationBot = new TranslateAnimation(0, 0, -20, 0);
			showAnimationBot.setDuration(300);
			bottomView.startAnimation(showAnimationBot);
		}
	}
	private Animation.AnimationListener animationDismissListener=new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides both panels together on the top panel's animation end; the bottom panel has no
			// listener of its own.
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
		}

	};

	private Animation.AnimationListener animationShowListener=new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Can be called when no dialog is showing; nulling the field makes a second call do nothing.
	 */
	protected void finishProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
