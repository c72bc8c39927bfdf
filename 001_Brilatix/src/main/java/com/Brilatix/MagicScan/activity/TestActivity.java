/*
 * Displays the testfull layout on creation and does nothing more; it keeps no state and handles no
 * input.
 */
package com.Brilatix.MagicScan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.Brilatix.MagicScan.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testfull);
    }
}
