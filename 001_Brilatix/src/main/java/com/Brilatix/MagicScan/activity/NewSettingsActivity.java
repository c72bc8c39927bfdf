/*
 * Shows three stored preferences (play style, function type and battery saving) and writes the
 * user's choices back through SettingsSPUtil. onResume re-reads every value and redraws the header
 * and the indicators, so the screen matches what is stored each time it comes to the front.
 * toggle_battery, functionstate and downloadstate are public, take a View, store the choice for
 * the pressed control, then redraw only their own group.
 */
package com.Brilatix.MagicScan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.zcw.togglebutton.ToggleButton;

public class NewSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsetting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume rather than once in onCreate, so values changed while the
        // screen was hidden show up, and the battery listener is set again.
        initHead();
        invalidView();
    }

    private void initHead() {
        findViewById(R.id.soil_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.soil_head_title)).setText("设置");
    }

    private void invalidView() {
        invalidPlayStyle();
        invalidFunctionType();
        invalidBatteryType();
    }

    /**
     * Exactly one of the three indicators is visible. "preSave" shows the first, "play" the third,
     * and "cache" shows the second.
     */
    private void invalidPlayStyle() {
        String playStyle = SettingsSPUtil.getPlayStyle(this);
        View indicator1 = findViewById(R.id.indicator_1);
        View indicator2 = findViewById(R.id.indicator_2);
        View indicator3 = findViewById(R.id.indicator_3);

        switch (playStyle){
            case "preSave":
                indicator1.setVisibility(View.VISIBLE);
                indicator2.setVisibility(View.GONE);
                indicator3.setVisibility(View.GONE);
                break;
            case "cache":
                indicator1.setVisibility(View.GONE);
                indicator2.setVisibility(View.VISIBLE);
                indicator3.setVisibility(View.GONE);
                break;
            case "play":
                indicator1.setVisibility(View.GONE);
                indicator2.setVisibility(View.GONE);
                indicator3.setVisibility(View.VISIBLE);
                break;
            // Any other stored string, including an unknown one, shows the same indicator as
            // "cache". This matches the value downloadstate stores when no specific button
            // matches.
            default:
                indicator1.setVisibility(View.GONE);
                indicator2.setVisibility(View.VISIBLE);
                indicator3.setVisibility(View.GONE);
                break;
        }
    }

    private void invalidFunctionType(){
        View indicator4 = findViewById(R.id.indicator_4);
        View indicator5 = findViewById(R.id.indicator_5);
        boolean infoFirst = SettingsSPUtil.isInfoFirst(this);
        // The two function indicators work as a pair: true shows indicator 4 and false shows
        // indicator 5.
        if (infoFirst){
            indicator4.setVisibility(View.VISIBLE);
            indicator5.setVisibility(View.GONE);
        }else{
            indicator4.setVisibility(View.GONE);
            indicator5.setVisibility(View.VISIBLE);
        }
    }

    private void invalidBatteryType(){
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggle_battery);
        boolean saveBatteryMode = SettingsSPUtil.getSaveBatteryMode(this);
        if (saveBatteryMode){
            toggleButton.setToggleOn();
        }else{
            toggleButton.setToggleOff();
        }

        // Saves the state the button now shows, so the stored value and the button agree before
        // the listener below can report any change.
        SettingsSPUtil.setSaveBatteryMode(this,toggleButton.isToggleOn());

        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                SettingsSPUtil.setSaveBatteryMode(NewSettingsActivity.this,on);
            }
        });
    }

    /**
     * If the view is a ToggleButton, its current state is stored first. invalidBatteryType then
     * reads it back, applies it to the button and sets the listener again.
     */
    public void toggle_battery(View view){
        if (view instanceof ToggleButton){
            ToggleButton toggleButton = (ToggleButton) view;
            SettingsSPUtil.setSaveBatteryMode(this,toggleButton.isToggleOn());
        }
        invalidBatteryType();
    }

    public void functionstate(View view){
        int rId = view.getId();
        boolean isInfoFirst = false;
        // Only functionstate_1 selects info first. Any other view id keeps the false set above, so
        // a second button stores info-first as false.
        switch (rId){
            case R.id.functionstate_1:
                isInfoFirst = true;
                break;
        }
        SettingsSPUtil.infoFirst(this,isInfoFirst);
        invalidFunctionType();
    }

    public void downloadstate(View view){
        int rId = view.getId();
        String playStyle = "cache";
        // The default is "cache". downloadstate_1 stores "preSave", downloadstate_3 stores "play",
        // and any other id keeps "cache".
        switch (rId){
            case R.id.downloadstate_1:
                playStyle = "preSave";
                break;
            case R.id.downloadstate_3:
                playStyle = "play";
                break;
        }
        SettingsSPUtil.setPlayStyle(this,playStyle);
        invalidPlayStyle();
    }
}
