/*
 * Circular user avatar with an optional honour badge laid over its lower-right corner. XML
 * attributes choose the badge size style and whether placeholders are drawn, and setUrls stores
 * both URLs and then loads them. Network avatar URLs go through ImageLoader with a not-logged-in
 * fallback, and other non-empty values are loaded as local sources. The badge is shown, resized
 * and loaded only when its URL is non-empty.
 */
package com.tortemex.news2.widget;

import unnamed.ChannelItemBinder;

import unnamed.ImageLoader;

import unnamed.ImageLoadOption;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

import unnamed.LocalImageLoader;
import unnamed.ViewRecycler;

public class UserHeadLayout extends RelativeLayout{

    private GalleryListRecyclingImageView headImg;
    private GalleryListRecyclingImageView honorImg;
    private String headUrl;
    private String honorUrl;
    /**
     * Defaults apply when the view is built from code: the single-argument constructor skips
     * readAttributes, so honorStyle stays 0 and showPlaceholder stays true.
     */
    private int honorStyle;
    private boolean showPlaceholder = true;
    public UserHeadLayout(Context context) {
        super(context);
        initView(context);
    }

    public UserHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    public UserHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserHeadLayout);
        honorStyle = typedArray.getInt(R.styleable.UserHeadLayout_uhl_honorStyle, 0);
        showPlaceholder = typedArray.getBoolean(R.styleable.UserHeadLayout_uhl_showPlaceholder, true);
        typedArray.recycle();
    }

    private void initView(Context context) {
        inflate(context, R.layout.user_head_layout, this);
        this.headImg = (GalleryListRecyclingImageView) this.findViewById(R.id.user_head_img);
        this.honorImg = (GalleryListRecyclingImageView) this.findViewById(R.id.user_honor_img);
    }
    public void setHeadUrls(String headUrl){
        // Passing null as the honour URL leaves the badge untouched by loadImages.
        setUrls(headUrl,null);
    }
    public void setUrls(String headUrl, String honorUrl) {
        this.headUrl = headUrl;
        this.honorUrl = honorUrl;
        // Any exception thrown while loading is caught and printed, so a failure partway through
        // leaves the avatar and badge in whatever state they had reached.
        try {
                loadImages();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void loadImages() {
        // The placeholder is applied before the real image load starts, so the load below replaces
        // it.
        if(showPlaceholder){
            ChannelItemBinder.loadImageWithMode(getContext(),this.headImg);
        }
        if (!TextUtils.isEmpty(this.headUrl)) {
            // Only network URLs go through ImageLoader, which uses the not-logged-in drawable as
            // both placeholder and error image. Anything else is treated as a local source and
            // loaded through LocalImageLoader.
            if(URLUtil.isNetworkUrl(headUrl)){
                ImageLoader.loadImage(new ImageLoadOption
                        .Builder(getContext(), this.headUrl)
                        .placeholder(R.drawable.user_unlogined_background_1080)
                        .error(R.drawable.user_unlogined_background_1080)
                        .target(this.headImg)
                        .build());
            }else {
                this.headImg.setImageBitmap(LocalImageLoader.getInstance().load(headUrl));
            }

        } else {
            // An empty avatar URL shows the not-logged-in drawable directly, with no request.
            this.headImg.setImageResource(R.drawable.user_unlogined_background_1080);
        }
        if(showPlaceholder){
            ChannelItemBinder.loadImageWithMode(getContext(),this.honorImg);
        }

        if (!TextUtils.isEmpty(this.honorUrl)) {
            this.honorImg.setVisibility(View.VISIBLE);
            updateHonorParams();
            this.honorImg.setImageUrl(this.honorUrl);
        }
    }

    private void updateHonorParams() {
        // honorStyle 1 gives the mid size and 2 gives the max size; 0 and any other value fall
        // back to the min size.
        switch (honorStyle) {

            case 1:
                setParams(getResources().getDimensionPixelOffset(R.dimen.honor_logo_mid));
                break;
            case 2:
                setParams(getResources().getDimensionPixelOffset(R.dimen.honor_logo_max));
                break;
            default:
                setParams(getResources().getDimensionPixelOffset(R.dimen.honor_logo_min));
                break;
        }
    }

    private void setParams(int size) {
        // A new square LayoutParams is made on each call, aligning the badge's bottom and right
        // edges with the avatar so it sits on the avatar's lower-right corner.
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_BOTTOM, R.id.user_head_img);
        params.addRule(ALIGN_RIGHT, R.id.user_head_img);
        this.honorImg.setLayoutParams(params);
    }
}
