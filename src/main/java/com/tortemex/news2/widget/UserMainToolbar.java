package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * The top bar of a user's main page: back at the left, the title in the middle, message and share
 * at the right (ids back, title, top_msg, top_share). A layout may give these views as children;
 * the ones it does not give are made here.
 */
public class UserMainToolbar extends RelativeLayout {

    public UserMainToolbar(Context context) {
        this(context, null);
    }

    public UserMainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureViews();
    }

    private void ensureViews() {
        Context context = getContext();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        addIcon(R.id.back, android.R.drawable.ic_media_previous, padding, ALIGN_PARENT_LEFT, TRUE);
        if (findViewById(R.id.title) == null) {
            TextView title = new TextView(context);
            title.setId(R.id.title);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(title, lp);
        }
        addIcon(R.id.top_share, android.R.drawable.ic_menu_share, padding, ALIGN_PARENT_RIGHT, TRUE);
        addIcon(R.id.top_msg, android.R.drawable.ic_dialog_email, padding, LEFT_OF, R.id.top_share);
    }

    /** Adds an icon with this id, vertically centred and placed by the rule, unless the layout gave one. */
    private void addIcon(int id, int icon, int padding, int rule, int anchor) {
        if (findViewById(id) != null) {
            return;
        }
        ImageView view = new ImageView(getContext());
        view.setId(id);
        view.setImageResource(icon);
        view.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule, anchor);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
    }
}
