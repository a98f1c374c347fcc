package com.jaltavia.app;

import android.support.v4.app.Fragment;

/**
 * Base of the program's fragments. A pager that keeps several of them alive tells the one that
 * leaves the screen to pause its content and the one that comes to resume it.
 */
public class BaseFragment extends Fragment {

    public void pauseContent() {
    }

    public void resumeContent() {
    }
}
