package com.brilatix.weiphoto_framework.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatix.weiphoto_framework.R;

/**
 * Puts the navigation title bar (back button and TITLE) above the screen's layout. Subclasses set
 * TITLE after setContentView; it is shown once onCreate is done.
 */
public class MyBaseActivity extends Activity {

	public String TITLE = "";

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(R.layout.navigation_title, root, true);
		getLayoutInflater().inflate(layoutResID, root, true);
		super.setContentView(root);

		findViewById(R.id.bt_back_aboutcom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		((TextView) findViewById(R.id.textView1)).setText(TITLE);
	}
}
