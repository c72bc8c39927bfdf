/*
 * Static help screen: it inflates the FAQ layout, sets the title through the base class and closes
 * itself when the layout's back button is tapped.
 */
package com.Brilatix.MagicScan.activity;

import android.os.Bundle;
import android.view.View;

import com.Brilatix.MagicScan.R;

/**
 * 帮助页面：常见问题
 */
public class FAQActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setHeadTitle(getString(R.string.faq_title));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
