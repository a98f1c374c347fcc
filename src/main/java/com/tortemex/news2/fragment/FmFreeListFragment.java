package com.tortemex.news2.fragment;

import android.os.Bundle;

/**
 * The free programme list of one FM node: FmListFragment's list for the node of the argument
 * "fm.node_id" ("fm.card_title" names it).
 */
public class FmFreeListFragment extends FmListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && !args.containsKey("noteId")) {
            args.putString("noteId", args.getString("fm.node_id"));
        }
        super.onCreate(savedInstanceState);
    }
}
