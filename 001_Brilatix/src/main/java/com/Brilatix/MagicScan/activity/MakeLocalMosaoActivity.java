/*
 * Opens MakeLocalResouceActivity as soon as it is created and does not finish itself, so this
 * screen stays beneath it in the back stack.
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Brilatix.MagicScan.R;

public class MakeLocalMosaoActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         this.setContentView(R.layout.activity_make_local_mosao);
        toMakeBusiness();
    }

    private void toScan() {

    }

    private void toMakeBusiness() {
        Intent intent = new Intent(this, MakeLocalResouceActivity.class);
        this.startActivity(intent);
    }
}
