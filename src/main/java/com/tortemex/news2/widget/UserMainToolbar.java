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
        if (findViewById(R.id.back) == null) {
            ImageView back = new ImageView(context);
            back.setId(R.id.back);
            back.setImageResource(android.R.drawable.ic_media_previous);
            back.setPadding(padding, padding, padding, padding);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(CENTER_VERTICAL);
            addView(back, lp);
        }
        if (findViewById(R.id.title) == null) {
            TextView title = new TextView(context);
            title.setId(R.id.title);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(title, lp);
        }
        if (findViewById(R.id.top_share) == null) {
            ImageView share = new ImageView(context);
            share.setId(R.id.top_share);
            share.setImageResource(android.R.drawable.ic_menu_share);
            share.setPadding(padding, padding, padding, padding);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(CENTER_VERTICAL);
            addView(share, lp);
        }
        if (findViewById(R.id.top_msg) == null) {
            ImageView msg = new ImageView(context);
            msg.setId(R.id.top_msg);
            msg.setImageResource(android.R.drawable.ic_dialog_email);
            msg.setPadding(padding, padding, padding, padding);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(LEFT_OF, R.id.top_share);
            lp.addRule(CENTER_VERTICAL);
            addView(msg, lp);
        }
    }
}
