/*
 * Draws one tab, inflated from a layout, with a text title. The tab can instead show an image from
 * a URL, which replaces the title once it has loaded, and it can show a small marker image chosen
 * by the item's code. The owner sets the colors and sizes first, then calls bind, then calls
 * updateSelectedState as the selection changes. getTextWidth lets the indicator match the title's
 * width.
 */
package com.tortemex.news2.widget.tablayout;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.NetWorkImageView;

import unnamed.ImageLoader2;
import unnamed.ItemInfo;

public class MenuItem extends RelativeLayout {
    private View rootView;// 根View
    private TextView titleView;
    private NetWorkImageView imageView;
    private ImageView pointView;
    private Paint textPaint;
    /**
     * 未选中状态下文字的颜色
     */
    private int normalColor;
    /**
     * 选中状态下文字的颜色
     */
    private int selectedColor;
    /**
     * 未选中状态下文字的大小
     */
    private float textSizeNormal;
    /**
     * 选中状态下文字的大小
     */
    private float textSizeSelected;

    public MenuItem(Context context) {
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);

    }

    public void updateSelectedState(boolean isSelect) {
        if (isSelect) {
            // Selecting hides the marker, and deselecting does not show it again; only a later
            // bind with a positive code does that.
            pointView.setVisibility(GONE);
            titleView.setTextColor(selectedColor);
            // A size of 0 or less keeps the title's current size, so the tab does not change size
            // on selection.
            if (textSizeSelected > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSelected);
            }
        } else {
            titleView.setTextColor(normalColor);
            if (textSizeNormal > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
            }
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        rootView = inflate(context, R.layout.widget_channel_menu_item, this);
        findViews();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.title_text_view);
        imageView = (NetWorkImageView) findViewById(R.id.title_image_view);
        pointView = (ImageView) findViewById(R.id.title_point);
    }

    public float getTextWidth() {
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // The width uses the title's current text size, so it differs between the selected and
        // normal sizes. It is measured even while an image hides the title.
        textPaint.setTextSize(titleView.getTextSize());
        return textPaint.measureText(titleView.getText().toString());
    }

    public void setTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public void setTextSizes(float textSizeNormal, float textSizeSelected) {
        this.textSizeNormal = textSizeNormal;
        this.textSizeSelected = textSizeSelected;
    }

    public boolean bind(ItemInfo item) {
        boolean result = false;
        // The normal size is applied even for a null item. The result is true only when an item
        // was actually bound.
        if (textSizeNormal > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
        }
        if (item != null) {
            result = true;
            titleView.setVisibility(VISIBLE);
            titleView.setText(item.getTitle());
            if (!TextUtils.isEmpty(item.getUrl())) {
                // The title stays visible unless the image loads. A placeholder or a failure hides
                // the image view, and only a loaded drawable swaps the title for the image.
                imageView.loadUrl(item.getUrl(), new ImageLoader2.DisplayCallback() {
                    @Override
                    public void showPlaceholder(ImageView img) {
                        img.setVisibility(GONE);
                    }

                    @Override
                    public void showResource(ImageView img, Drawable resource, Context mContext) {
                        if (img == null || resource == null) {
                            return;
                        }
                        titleView.setVisibility(GONE);
                        img.setVisibility(VISIBLE);
                        img.setImageDrawable(resource);
                    }

                    @Override
                    public void showFailed(ImageView img) {
                        img.setVisibility(GONE);
                    }
                });
            } else {
                imageView.setVisibility(GONE);
            }
            // A positive code is used as a drawable resource id for the marker; zero or below
            // hides it.
            if (item.getCode() > 0) {
                pointView.setVisibility(VISIBLE);
                pointView.setImageResource(item.getCode());
            } else {
                pointView.setVisibility(GONE);
            }
        }
        return result;
    }
}
