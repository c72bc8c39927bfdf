/*
 * Settings screen that shows and stores three preferences through SettingsSPUtil: whether info or
 * scan loads first, a play style of "play", "cache" or "preSave", and a battery-saving toggle.
 * onResume attaches this fragment as click listener on five rows, then reads the stored values to
 * mark the current choices. A row click goes through onClick to lineClick, which stores the new
 * value and moves the marker images. Every helper looks views up through getView(), so each runs
 * only after onCreateView has inflated fragment_settings.
 */
package com.Brilatix.MagicScan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.zcw.togglebutton.ToggleButton;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance when writing and onCreate when reading.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set from the arguments in onCreate; stays null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * The values go into the argument Bundle rather than fields, so onCreate can read them back
     * even after the framework recreates the fragment.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; setting the same listener again replaces the previous one.
        getView().findViewById(R.id.loadfirst_settings_info).setOnClickListener(this);
        getView().findViewById(R.id.loadfirst_settings_scan).setOnClickListener(this);
        getView().findViewById(R.id.status_settings_bofang).setOnClickListener(this);
        getView().findViewById(R.id.status_settings_huancun).setOnClickListener(this);
        getView().findViewById(R.id.status_settings_yucun).setOnClickListener(this);

        // Refreshes the markers from storage so the screen matches values changed elsewhere while
        // it was hidden.
        updateLoadSelected(SettingsSPUtil.isInfoFirst(getContext()));
        updateplaySelected(SettingsSPUtil.getPlayStyle(getContext()));

        boolean saveBatteryMode = SettingsSPUtil.getSaveBatteryMode(getContext());
        updateSaveBattery(saveBatteryMode);
    }

    /**
     * The listener writes every toggle change straight to storage; the stored value then sets the
     * switch's starting position.
     */
    private void updateSaveBattery(final boolean saveBatteryMode) {
        ToggleButton toggleButtonExtends = (ToggleButton) getView().findViewById(R.id.toggle_battery);
        toggleButtonExtends.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                SettingsSPUtil.setSaveBatteryMode(getContext(), on);
            }
        });
        if (saveBatteryMode) {
            toggleButtonExtends.setToggleOn(true);
        } else {
            toggleButtonExtends.setToggleOff(true);
        }
    }

    /**
     * Supplies the fixed back-action string "me" to BaseFragment.
     */
    @Override
    protected String getBackAction() {
        return "me";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * Each case stores a value, then updates the markers with that same value, so the screen
     * matches storage without reading it back. Ids not listed fall through and do nothing.
     */
    public void lineClick(View view) {
        int rId = view.getId();
        switch (rId) {
            case R.id.loadfirst_settings_info:
                SettingsSPUtil.infoFirst(getContext(), true);
                updateLoadSelected(true);
                break;
            case R.id.loadfirst_settings_scan:
                SettingsSPUtil.infoFirst(getContext(), false);
                updateLoadSelected(false);
                break;
            case R.id.status_settings_bofang:
                SettingsSPUtil.setPlayStyle(getContext(), "play");
                updateplaySelected("play");
                break;
            case R.id.status_settings_huancun:
                SettingsSPUtil.setPlayStyle(getContext(), "cache");
                updateplaySelected("cache");
                break;
            case R.id.status_settings_yucun:
                SettingsSPUtil.setPlayStyle(getContext(), "preSave");
                updateplaySelected("preSave");
                break;
        }
    }

    /**
     * Exactly one of the two markers is visible. INVISIBLE keeps their layout space, so the rows
     * do not shift. For example, true shows line_loadfirst_1 and hides line_loadfirst_2.
     */
    private void updateLoadSelected(boolean infoFirst) {
        ImageView load1 = (ImageView) getView().findViewById(R.id.line_loadfirst_1);
        ImageView load2 = (ImageView) getView().findViewById(R.id.line_loadfirst_2);

        load1.setVisibility(infoFirst ? View.VISIBLE : View.INVISIBLE);
        load2.setVisibility(!infoFirst ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Mapping: line_status_1 means "preSave", line_status_2 means "cache", line_status_3 means
     * "play". Any other string hides all three. playStyle must be non-null, because equals is
     * called on it.
     */
    private void updateplaySelected(String playStyle) {
        ImageView status1 = (ImageView) getView().findViewById(R.id.line_status_1);
        status1.setVisibility(playStyle.equals("preSave") ? View.VISIBLE : View.INVISIBLE);
        ImageView status2 = (ImageView) getView().findViewById(R.id.line_status_2);
        status2.setVisibility(playStyle.equals("cache") ? View.VISIBLE : View.INVISIBLE);
        ImageView status3 = (ImageView) getView().findViewById(R.id.line_status_3);
        status3.setVisibility(playStyle.equals("play") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        lineClick(v);
    }
}
