package com.jaltavia.app;

import android.support.v4.app.Fragment;

/**
 * Base of the program's fragments.
 */
public class BaseFragment extends Fragment {
}
