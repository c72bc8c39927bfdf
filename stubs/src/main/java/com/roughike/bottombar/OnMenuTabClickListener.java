/* Working replacement for BottomBar 1.x (com.roughike:bottom-bar): the listener of the tabs made from a menu. */
package com.roughike.bottombar;

public interface OnMenuTabClickListener {
    void onMenuTabSelected(int menuItemId);

    void onMenuTabReSelected(int menuItemId);
}
