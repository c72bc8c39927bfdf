/*
 * Working replacement for BottomBar 1.x (com.roughike:bottom-bar, com.roughike.bottombar.BottomBar): a bar of
 * tabs made from a menu resource, attached below an activity's content. Selecting a tab (at once the first one)
 * tells the listener; the selected tab shows in the colour mapped for it.
 */
package com.roughike.bottombar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private static final String STATE_CURRENT_SELECTED_TAB = "STATE_CURRENT_SELECTED_TAB";
    private static final int INACTIVE_COLOR = Color.rgb(0x75, 0x75, 0x75);

    private final Activity activity;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<Integer> itemIds = new ArrayList<>();
    private final SparseIntArray colorMap = new SparseIntArray();
    private OnMenuTabClickListener menuListener;
    private int currentTabPosition;

    private BottomBar(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    /** Puts a BottomBar below the activity's content view; call it after setContentView. */
    public static BottomBar attach(Activity activity, Bundle savedInstanceState) {
        BottomBar bottomBar = new BottomBar(activity);
        if (savedInstanceState != null) {
            bottomBar.currentTabPosition = savedInstanceState.getInt(STATE_CURRENT_SELECTED_TAB, 0);
        }
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View oldLayout = contentView.getChildAt(0);
        LinearLayout outer = new LinearLayout(activity);
        outer.setOrientation(VERTICAL);
        if (oldLayout != null) {
            contentView.removeView(oldLayout);
            outer.addView(oldLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        float d = activity.getResources().getDisplayMetrics().density;
        outer.addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * d)));
        contentView.addView(outer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return bottomBar;
    }

    /** Makes one tab from each item of the menu resource and selects the current one (the listener hears of it). */
    @Deprecated
    public void setItemsFromMenu(int menuRes, OnMenuTabClickListener listener) {
        Menu menu = new PopupMenu(activity, this).getMenu();
        activity.getMenuInflater().inflate(menuRes, menu);
        removeAllViews();
        tabs.clear();
        itemIds.clear();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            final int position = i;
            TextView tab = new TextView(activity);
            tab.setText(item.getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(position, true);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            itemIds.add(item.getItemId());
        }
        menuListener = listener;
        if (currentTabPosition >= tabs.size()) currentTabPosition = 0;
        updateSelected();
        if (listener != null && !tabs.isEmpty()) {
            listener.onMenuTabSelected(itemIds.get(currentTabPosition));
        }
    }

    /** The colour the tab at this position shows while selected. */
    public void mapColorForTab(int tabPosition, int color) {
        // This stub colours the selected tab's text with the mapped colour (black if none),
        // whereas the library changes the whole bar's background to the colour mapped for the
        // selected tab.
        colorMap.put(tabPosition, color);
        updateSelected();
    }

    /**
     * The animate flag is ignored: the tab changes at once, with none of the library's animations.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        boolean reselected = position == currentTabPosition;
        currentTabPosition = position;
        updateSelected();
        if (menuListener != null) {
            if (reselected) {
                menuListener.onMenuTabReSelected(itemIds.get(position));
            } else {
                menuListener.onMenuTabSelected(itemIds.get(position));
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTED_TAB, currentTabPosition);
    }

    private void updateSelected() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == currentTabPosition ? colorMap.get(i, Color.BLACK) : INACTIVE_COLOR);
        }
    }
}
