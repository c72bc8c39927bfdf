/*
 * Fills the about page from the studio values StringUtil returns: name, address, intro, top image
 * and logo. It also wires two buttons: back closes the page, and phone passes the stored number to
 * WeddingActivity.call. Each image loads through the shared ImageLoader only when its stored value
 * passes isStringNotNull; otherwise the layout's own image stays.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.Brilatix.MagicScan.app.weixiangce.FixedWidthImageView;
import com.Brilatix.MagicScan.app.weixiangce.StringUtil;
import com.Brilatix.MagicScan.app.weixitie.WeddingActivity;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The studio's "about" page: what CompanyActivity's GetYingLouInfoTask stored through
 * StringUtil.saveYinglouInfo (name, address, intro, logo, top image), so it also works offline.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		FixedWidthImageView topImage = (FixedWidthImageView) findViewById(R.id.img_yinglouInfo);
		// Gives the top image the screen width to fill, set before any image is loaded into it.
		topImage.setReqWidth(DisplayUtil.getScreenWidth(this));
		((TextView) findViewById(R.id.txt_companyname)).setText(StringUtil.getYinglouName(this));
		((TextView) findViewById(R.id.txt_companyaddress)).setText(StringUtil.getYinglouAddress(this));
		((TextView) findViewById(R.id.txt_info_yinglou)).setText(StringUtil.getYinglouIntro(this));
		if (StringUtil.isStringNotNull(StringUtil.getYinglouTopImage(this))) {
			ImageLoader.getInstance().displayImage(StringUtil.getYinglouTopImage(this), topImage);
		}
		if (StringUtil.isStringNotNull(StringUtil.getYinglouLogo(this))) {
			ImageLoader.getInstance().displayImage(StringUtil.getYinglouLogo(this),
					(ImageView) findViewById(R.id.logo_yinglou));
		}
		((Button) findViewById(R.id.bt_back_about)).setOnClickListener(this);
		((Button) findViewById(R.id.bt_phone_about)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compared by id because one listener serves both buttons; any other view is ignored.
		if (v.getId() == R.id.bt_back_about) {
			finish();
		} else if (v.getId() == R.id.bt_phone_about) {
			WeddingActivity.call(this, StringUtil.getYinglouPhone(this));
		}
	}
}
