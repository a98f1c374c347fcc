package com.tortemex.news2.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CommentReplyListView extends ListView {

    public CommentReplyListView(Context context) {
        super(context);
    }

    public CommentReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentReplyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
