/*
 * A full-screen viewer. ImageLoader loads the picture named by the "url" extra, and tapping the
 * image finishes the activity.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.Brilatix.MagicScan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图: the picture of the extra "url" on the whole screen; a tap closes it.
 */
public class BigImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.big_image);
		ImageView imageView = (ImageView) findViewById(R.id.iv_big_image);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
