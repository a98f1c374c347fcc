package com.tortemex.news2.interest;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import unnamed.InterestTagAdapter;

/**
 * One sub-interest under an interest tag. A tap selects or deselects it; the listener keeps the
 * selection and is asked for it when the item is bound.
 */
public class InterestSubItem extends TextView implements View.OnClickListener {

    private InterestTagAdapter.InterestSelectionListener listener;
    private String tag;
    private String child;

    public InterestSubItem(Context context) {
        this(context, null);
    }

    public InterestSubItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setOnClickListener(this);
    }

    public void setInterestHandlerListener(InterestTagAdapter.InterestSelectionListener listener) {
        this.listener = listener;
    }

    public void setData(String tag, String child) {
        this.tag = tag;
        this.child = child;
        setText(child);
        setSelected(listener != null && !TextUtils.isEmpty(child) && listener.isTagSelected(tag, child));
    }

    @Override
    public void onClick(View v) {
        if (listener == null || TextUtils.isEmpty(child)) {
            return;
        }
        if (isSelected()) {
            listener.onTagCollapsed(tag, child);
        } else {
            listener.onTagExpanded(tag, child);
        }
        setSelected(listener.isTagSelected(tag, child));
    }
}
