/*
 * Gives subclass activities swipe-to-go-back by creating a SwipeBackHelper in onCreate and passing
 * the create and post-create lifecycle steps on to it.
 */
package com.tortemex.news2.widget.back;

import android.os.Bundle;

import com.jaltavia.app.BaseFragmentActivity;

import unnamed.SwipeBackHelper;

/**
 * 为Activity提供滑动返回，该界面继承该界面滑动返回有效。
 */
public class SwipeBackActivity extends BaseFragmentActivity {

    private SwipeBackHelper swipeBackHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeBackHelper = new SwipeBackHelper(this);
        if (swipeBackHelper != null) {
            swipeBackHelper.onActivityCreate();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The helper exists only after onCreate has run, which the framework calls before
        // onPostCreate.
        if (swipeBackHelper != null) {
            swipeBackHelper.onPostActivityCreate();
        }
    }
}
