/*
 * Shake settings screen. The toggle starts on when the stored shake flag is set, and each change
 * is saved through SettingsSPUtil before the notice text is refreshed. The notice fills the
 * shake_notice format string with 开 or 关.
 */
package com.Brilatix.MagicScan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.zcw.togglebutton.ToggleButton;

public class ShakeSettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_settings);
        ToggleButton toggleButton = (ToggleButton)findViewById(R.id.toggle_shake_activity);
        if (SettingsSPUtil.getShakeEnable(this)) {
            toggleButton.setToggleOn();
        }
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                SettingsSPUtil.setShakeEnable(ShakeSettingsActivity.this,on);
                updateUIState();
            }
        });

        updateUIState();
    }


    /**
     * Reads the stored flag rather than the toggle, so the notice reflects what was actually
     * saved.
     */
    private void updateUIState(){
        TextView txtView = (TextView)findViewById(R.id.txt_shake_notice);
        txtView.setText(String.format(getString(R.string.shake_notice),SettingsSPUtil.getShakeEnable(this)?"开":"关"));
    }
}
