package com.tortemex.news2.comment.new_comment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Name line at the head of a comment's detail: shows who wrote the comment.
 */
public class CommentHeadView extends LinearLayout {

    private TextView nameText;

    public CommentHeadView(Context context) {
        super(context);
        init(context);
    }

    public CommentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        nameText = new TextView(context);
        nameText.setTextColor(0xff3b7ac6);
        nameText.setTextSize(14);
        addView(nameText);
    }

    public void setData(CommentNewItemBean comment) {
        nameText.setText(comment == null ? "" : comment.getUname());
    }
}
