package com.roughike.bottombar;

/**
 * Stand-in for the unserved BottomBar library: told which tab is selected, by the tab's resource id.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
