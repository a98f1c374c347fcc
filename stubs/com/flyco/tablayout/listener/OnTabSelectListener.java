// Stand-in for FlycoTabLayout (not served): the tab-click listener of SlidingTabLayout.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
