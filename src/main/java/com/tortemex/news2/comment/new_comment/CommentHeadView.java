package com.tortemex.news2.comment.new_comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CommentHeadView extends LinearLayout {

    public CommentHeadView(Context context) {
        super(context);
    }

    public CommentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
