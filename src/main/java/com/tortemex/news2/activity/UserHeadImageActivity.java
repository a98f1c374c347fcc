/*
 * Shows a user's head image full screen. start puts the image URL into the intent and, when called
 * from an activity, slides the new screen in from the right. onCreate reads the URL, sets the
 * layout and loads the image: an empty URL gives the default icon for the current day or night
 * mode, otherwise a request goes to the app's image loader with a listener that shows the bitmap
 * or falls back to that same default icon. Tapping the image or pressing back finishes the
 * activity with the reverse slide.
 */
package com.tortemex.news2.activity;

import unnamed.ChannelItemBinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.AppConfig;

public class UserHeadImageActivity extends BaseFragmentActivity implements View.OnClickListener {
    
    private ImageView headImageView;
    
    
    /**
     * No check on url here; loadHeadImage handles an empty one. The slide transition is only
     * applied when the context is an Activity.
     */
    public static void start(Context c, String url) {
        Intent intent = new Intent(c, UserHeadImageActivity.class);
        intent.putExtra("ifeng.user.main.head.image", url);
        c.startActivity(intent);
        if (c instanceof Activity) {
            ((Activity) c).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // themeMode is assigned before super.onCreate, so the value is in place when the base
        // class creates itself.
        themeMode = 0;
        String url = getIntent().getStringExtra("ifeng.user.main.head.image");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_head_image);
        headImageView = (ImageView) findViewById(R.id.head_image);
        headImageView.setOnClickListener(this);
        
        loadHeadImage(url);
    }
    
    /**
     * token is the image URL from the intent extra; an empty or null value never reaches the image
     * loader.
     */
    public void loadHeadImage(String token) {
        if (TextUtils.isEmpty(token)) {
            if (AppConfig.isNightMode) {
                headImageView.setImageResource(R.drawable.user_head_icon_default_night);
            } else {
                headImageView.setImageResource(R.drawable.user_head_icon_default);
            }
        } else {
            ChannelItemBinder.loadImageWithMode(this, headImageView);
            ImageRequest bitmapDataRequest =
                    new ImageRequest<>(token, headImageView, Bitmap.class, 258, this);
            
            ImageLoader.ImageLoadListener imageLoadListener = new ImageLoader.ImageLoadListener() {
                
                @Override
                public void onLoadStart(ImageView view) {
                }
                
                // A failed load shows the same day or night default icon as an empty URL.
                @Override
                public void onLoadFailed(ImageView view) {
                    if (view != null) {
                        if (AppConfig.isNightMode) {
                            view.setImageResource(R.drawable.user_head_icon_default_night);
                        } else {
                            view.setImageResource(R.drawable.user_head_icon_default);
                        }
                    }
                }
                
                @Override
                public void onLoadComplete(ImageView view, final BitmapDrawable drawable, Context c) {
                    setBitmap(view, drawable);
                }
                
                // A null view or drawable leaves the current image unchanged.
                public void setBitmap(ImageView view, final BitmapDrawable drawable) {
                    if (view != null && drawable != null) {
                        view.setImageBitmap(drawable.getBitmap());
                    }
                }
            };
            IfengNewsApp.getImageLoader().loadImage(bitmapDataRequest, imageLoadListener);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only head_image is registered with this listener in the shown code, so a tap on the
        // image behaves like back.
        switch (v.getId()) {
        case R.id.head_image:
            onBackPressed();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish is followed by the transition that reverses
        // the one used in start.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
