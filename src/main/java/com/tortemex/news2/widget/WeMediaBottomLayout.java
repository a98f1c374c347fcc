package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 自媒体/用户主页底部栏：“关注 / 已关注”按钮和“私信”按钮。
 * 两个按钮像布局里的 android:onClick 一样，点击时调用所在页面的 addFollowClick(View) 和 onMsgClick(View)。
 */
public class WeMediaBottomLayout extends LinearLayout {

    private TextView followButton;
    private TextView privateMsgButton;
    private boolean followed;

    public WeMediaBottomLayout(Context context) {
        super(context);
        init(context);
    }

    public WeMediaBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeMediaBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        followButton = createButton(context, padding, "addFollowClick");
        privateMsgButton = createButton(context, padding, "onMsgClick");
        privateMsgButton.setText("私信");
        privateMsgButton.setVisibility(GONE);
        setFollowState(false);
    }

    private TextView createButton(Context context, int padding, final String hostMethod) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callHost(hostMethod, v);
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void callHost(String methodName, View view) {
        try {
            Method method = getContext().getClass().getMethod(methodName, View.class);
            method.invoke(getContext(), view);
        } catch (NoSuchMethodException e) {
            // The page has no such handler.
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not execute method " + methodName, e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not execute method " + methodName, e.getCause());
        }
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowState(boolean followed) {
        this.followed = followed;
        followButton.setText(followed ? "已关注" : "+ 关注");
        followButton.setTextColor(followed ? Color.GRAY : 0xfff54343);
    }

    /** A follow status from the server: "1" means followed. */
    public void setFollowState(String followStatus) {
        setFollowState("1".equals(followStatus));
    }

    public void toggleFollowState() {
        setFollowState(!followed);
    }

    public void setPrivateMsgBtnVisibility(boolean visible) {
        privateMsgButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
