/*
 * Detail screen for one price set. onCreate copies the title, price and summary straight from the
 * launching Intent's extras into three TextViews. It then loads the cover through ImageLoader into
 * an image view sized to the screen width. The back button finishes the activity.
 */
package com.Brilatix.MagicScan.app.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.Brilatix.MagicScan.app.weixiangce.FixedWidthImageView;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one price set from the extras CompanyActivity sends: "title", "Price", "Sumary" and
 * "cover" (the cover URL; absent when the row had no cover view).
 */
public class TXInfoActivity extends BaseActivity implements View.OnClickListener {

	FixedWidthImageView iv_txinfo = null;
	Button bt_back_txinfo = null;
	TextView tv_txinfo_title = null;
	TextView tv_txinfo_price = null;
	TextView tv_txinfo_summary = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txinfo);

		iv_txinfo = (FixedWidthImageView) findViewById(R.id.iv_txinfo);
		// The required width is set before any image is loaded, so the cover is laid out at the
		// screen's full width.
		iv_txinfo.setReqWidth(DisplayUtil.getScreenWidth(this));
		bt_back_txinfo = (Button) findViewById(R.id.bt_back);
		tv_txinfo_title = (TextView) findViewById(R.id.tv_txinfo_title);
		tv_txinfo_price = (TextView) findViewById(R.id.tv_txinfo_price);
		tv_txinfo_summary = (TextView) findViewById(R.id.tv_txinfo_summary);
		bt_back_txinfo.setOnClickListener(this);

		tv_txinfo_title.setText(getIntent().getStringExtra("title"));
		// The "Price" extra is fed into the tx_price format string, so the price looks the same as
		// in the list rows.
		tv_txinfo_price.setText(getString(R.string.tx_price,
				getIntent().getStringExtra("Price")));
		// The key is spelled "Sumary" and must match the sender's key exactly, or the summary
		// stays empty.
		tv_txinfo_summary.setText(getIntent().getStringExtra("Sumary"));
		String cover = getIntent().getStringExtra("cover");
		// Without a "cover" extra, nothing is loaded and the image view keeps its layout default.
		if (cover != null) {
			ImageLoader.getInstance().displayImage(cover, iv_txinfo);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other id is ignored.
		if (v.getId() == R.id.bt_back) {
			finish();
		}
	}
}
