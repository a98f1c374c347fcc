package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.ParentComment;

import java.util.List;

/**
 * 盖楼：一条回复所引用的上级评论，一层一层叠在回复上方，每层写明楼层、昵称和内容。
 * 没有上级评论时隐藏。
 */
public class FloorView extends LinearLayout {

    public FloorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public FloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setComment(Comment comment) {
        removeAllViews();
        List<ParentComment> parents = comment == null ? null : comment.getParent();
        if (parents == null || parents.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < parents.size(); i++) {
            ParentComment parent = parents.get(i);
            if (parent == null) {
                continue;
            }
            TextView floor = new TextView(getContext());
            floor.setPadding(padding, padding / 2, padding, padding / 2);
            floor.setTextColor(Color.DKGRAY);
            String name = TextUtils.isEmpty(parent.getUname()) ? "" : parent.getUname();
            String content = parent.getComment_contents() == null ? "" : parent.getComment_contents();
            floor.setText((i + 1) + "楼  " + name + "：" + content);
            addView(floor);
        }
    }
}
