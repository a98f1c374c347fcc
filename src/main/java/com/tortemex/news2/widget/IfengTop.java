package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 页面顶栏（一行高）：左边返回，中间标题，右边一个文字按钮（显示所在页面给它的文字，页面可隐藏它），右侧还可有一个附加按钮。
 * 点击各处交给监听者；没有监听者时，返回键关闭所在页面。
 */
public class IfengTop extends RelativeLayout {

    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    private ImageView extraView;
    private AllContentClickListener contentClickListener;
    private ExtraClickListener extraClickListener;

    public IfengTop(Context context) {
        super(context);
        init(context);
    }

    public IfengTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IfengTop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        // the page's theme (dayTheme / nightTheme) gives the bar's words their colour, as it tints ifeng_title_back
        TypedArray ink = context.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});

        backView = new TextView(context);
        backView.setText("\u2039");
        backView.setTextSize(24);
        backView.setTextColor(ink.getColorStateList(0));
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(padding, 0, padding, 0);
        backView.setId(View.generateViewId());
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backView, backParams);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentClickListener != null) {
                    contentClickListener.onBackClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(ink.getColorStateList(0));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentClickListener != null) {
                    contentClickListener.onTitleClick();
                }
            }
        });

        rightView = new TextView(context);
        rightView.setId(R.id.right_txt);
        rightView.setTextColor(ink.getColorStateList(0));
        ink.recycle();
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightView, rightParams);
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentClickListener != null) {
                    contentClickListener.onRightClick();
                }
            }
        });

        extraView = new ImageView(context);
        extraView.setImageResource(android.R.drawable.ic_menu_share);
        extraView.setPadding(padding, 0, padding, 0);
        extraView.setVisibility(GONE);
        LayoutParams extraParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        extraParams.addRule(LEFT_OF, R.id.right_txt);
        extraParams.addRule(CENTER_VERTICAL);
        addView(extraView, extraParams);
        extraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extraClickListener != null) {
                    extraClickListener.onExtraClick();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A right_txt that the page's layout puts in the bar gives the bar's right button its word: the
        // page finds the button (the first right_txt), so the layout's copy goes.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != rightView && child.getId() == R.id.right_txt) {
                rightView.setText(((TextView) child).getText());
                removeViewAt(i);
            }
        }
    }

    public void setTextContent(CharSequence text) {
        titleView.setText(text);
    }

    public void setTextContent(int textRes) {
        titleView.setText(textRes);
    }

    public void setRightButtonVisible(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setAllContentClickListener(AllContentClickListener listener) {
        this.contentClickListener = listener;
    }

    /** Shows the extra button, which reports its clicks here. */
    public void setExtraClickListener(ExtraClickListener listener) {
        this.extraClickListener = listener;
        extraView.setVisibility(listener != null ? VISIBLE : GONE);
        // beside the extra (share) button, a right button the page gave no word opens the page's menu
        if (listener != null && TextUtils.isEmpty(rightView.getText())) {
            rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_more, 0);
        }
    }

    /** Clicks on the bar's back button, title and right button; a page overrides the ones it uses. */
    public abstract static class AllContentClickListener {
        public void onBackClick() {
        }

        public void onTitleClick() {
        }

        public void onRightClick() {
        }
    }

    public interface ExtraClickListener {
        void onExtraClick();
    }
}
