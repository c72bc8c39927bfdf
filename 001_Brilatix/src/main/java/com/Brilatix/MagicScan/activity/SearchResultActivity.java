/*
 * Search results screen; on creation it only sets its layout, activity_search_result, and has no
 * other behaviour.
 */
package com.Brilatix.MagicScan.activity;

import android.os.Bundle;

import com.Brilatix.MagicScan.R;

/**
 * 搜索结果页
 */
public class SearchResultActivity extends MatchActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
    }
}
