package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortemex.news2.R;

/**
 * The plain bottom bar of web pages: a back button (id back) at its left; the page sets what the
 * button does.
 */
public class IfengBottom extends FrameLayout {

    public IfengBottom(Context context) {
        this(context, null);
    }

    public IfengBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IfengBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ImageView back = new ImageView(context);
        back.setId(R.id.back);
        back.setImageResource(android.R.drawable.ic_media_previous);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        back.setPadding(padding, padding / 2, padding, padding / 2);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }
}
