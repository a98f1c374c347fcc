package com.tortemex.news2.fragment;

import android.os.Bundle;

import com.tortemex.news2.bean.AudioDetailItem;

/**
 * The episodes of an FM album bought one by one: FmAlbumListFragment's list for the programme of
 * the argument "fm.program.content" (AudioDetailItem; "ifeng.page.attribute.id" also carried).
 */
public class FmDefaultAlbumFragment extends FmAlbumListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getString("pid") == null) {
            AudioDetailItem item = (AudioDetailItem) args.getSerializable("fm.program.content");
            if (item != null) {
                args.putString("pid", item.getProgramId());
            }
        }
        super.onCreate(savedInstanceState);
    }

    /** The album was read again: its list is loaded anew. */
    public void updateData(AudioDetailItem item) {
        if (item != null && getArguments() != null) {
            getArguments().putSerializable("fm.program.content", item);
        }
        if (isAdded()) {
            refresh();
        }
    }
}
