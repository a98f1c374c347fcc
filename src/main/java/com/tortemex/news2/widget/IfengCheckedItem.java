/*
 * Shows a follow-toggle row whose icon reflects a checked flag kept in the view, following the
 * Checkable contract. setChecked swaps the icon directly. updateCheckedState instead lets
 * SubscribeManager redraw that icon from the stored flag, with optional animation.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

import unnamed.SubscribeManager;

public class IfengCheckedItem extends RelativeLayout implements Checkable {
    private boolean checked = false;
    private ImageView checkImage;
    private View dividerLine;

    public IfengCheckedItem(Context context) {
        super(context);
        initView();
    }

    public IfengCheckedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            checkImage.setImageResource(R.drawable.icon_followed_normal);
        } else {
            checkImage.setImageResource(R.drawable.icon_follow_normal);
        }
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        if (checked) {
            setChecked(false);
        } else {
            setChecked(true);
        }
    }

    /**
     * Both constructors run this, so the check icon and divider are bound before any setter is
     * called.
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.ifeng_subscription_detail_checkable_item, this);
        findViews();
    }
    
    /**
     * The divider starts in whatever visibility the layout gives it; this method can only turn it
     * on.
     */
    public void showDividerLine() {
        dividerLine.setVisibility(View.VISIBLE);
    }

    private void findViews() {
        checkImage = (ImageView) findViewById(R.id.channel_checkbox);
        dividerLine = findViewById(R.id.divider_line);
    }
    
    /**
     * Reads the stored checked flag, so setChecked must be called first when the state changes.
     */
    public void updateCheckedState(boolean playAnimation){
    	SubscribeManager.updateFollowView(checkImage, checked, playAnimation);
    }

}
