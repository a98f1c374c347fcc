package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal list views. AbsHListView is their base: it keeps which items are checked in
 * multi-choice mode, the action mode of that choice, and where the list was when its data changed,
 * so a relayout can return there.
 */
public class HListView {

    private HListView() {
    }

    public abstract static class AbsHListView extends AdapterView<ListAdapter> {

        /** The action mode of a running multi-choice, or null. */
        public ActionMode choiceActionMode;
        /** Set when the adapter's data changed and the next layout must rebuild the rows. */
        public boolean dataChanged;
        protected final SparseBooleanArray checkStates = new SparseBooleanArray();
        protected int syncPosition = INVALID_POSITION;

        public AbsHListView(Context context) {
            super(context);
        }

        public AbsHListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void clearChoices() {
            checkStates.clear();
        }

        public int getCheckedItemCount() {
            int count = 0;
            for (int i = 0; i < checkStates.size(); i++) {
                if (checkStates.valueAt(i)) {
                    count++;
                }
            }
            return count;
        }

        /** Remembers the first shown item, to be shown first again after the data changes. */
        public void rememberSyncState() {
            if (getChildCount() > 0) {
                syncPosition = getFirstVisiblePosition();
            }
        }
    }
}
