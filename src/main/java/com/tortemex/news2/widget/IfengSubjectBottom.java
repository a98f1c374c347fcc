package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom bar of the topic (subject) page: back, a comment box and share. The type tells what
 * the comment box opens: 1 joining the topic, 2 a reply, 3 nothing (the bar is hidden).
 */
public class IfengSubjectBottom extends LinearLayout implements View.OnClickListener {

    private final ImageView backView;
    private final TextView commentView;
    private final ImageView shareView;
    private BottomListener listener;
    private int type;

    public IfengSubjectBottom(Context context) {
        this(context, null);
    }

    public IfengSubjectBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_media_previous);
        backView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        commentView = new TextView(context);
        commentView.setPadding(padding, padding / 2, padding, padding / 2);
        commentView.setText("写评论");
        addView(commentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        shareView = new ImageView(context);
        shareView.setImageResource(android.R.drawable.ic_menu_share);
        shareView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(shareView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        backView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    public void setListener(BottomListener listener) {
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        commentView.setText(type == 1 ? "参与话题" : type == 2 ? "回复" : "写评论");
    }

    public void setShareVisibility(int visibility) {
        shareView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == backView) {
            listener.onBackClick();
        } else if (v == commentView) {
            listener.onCommentClick(type);
        } else if (v == shareView) {
            listener.onShareClick();
        }
    }

    public interface BottomListener {

        void onBackClick();

        void onCommentClick(int type);

        void onShareClick();
    }
}
