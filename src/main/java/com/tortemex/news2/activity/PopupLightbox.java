/*
 * Shows one image full screen in a zoomable view, loaded from the "imgUrl" extra, and lets the
 * user go back or save it. onCreate reads the extras, wires the views, may swap in a screen-sized
 * URL for one launch action, then starts an asynchronous load whose callback fills the view or
 * shows a tip. Every way back goes through goBack, which returns the URL to the caller with result
 * code 100 when a "callbackId" extra was passed. Saving asks for storage permission first when
 * shouldRequestPermissions() says so, and the grant result comes back under request code 124.
 */
package com.tortemex.news2.activity;

import unnamed.ChannelItemBinder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.localalbum.ui.photo_view.PhotoView;

import unnamed.ImageRequest;
import unnamed.DeviceInfo;
import unnamed.ImageUrls;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.PhotoTapListener;
import unnamed.RecyclingBitmapDrawable;

/**
 * 单张大图浏览页
 */
public class PopupLightbox extends FunctionActivity implements PhotoTapListener, View.OnClickListener, FunctionActivity.ImageSaveListener {
    /**
     * Matched in onRequestPermissionsResult; it must equal the literal 124 passed in
     * saveImageWithPermission, or a granted request would fall through to the superclass and never
     * save.
     */
    private final int storageRequestCode = 124;

    /*图片的URL*/
    private String imgUrl;

    /**
     * Null unless the caller passed one; it decides both whether goBack sets a result and whether
     * onLoadComplete rewraps the bitmap.
     */
    private String callbackId;
    private TextView pageView;
    private TextView tipView;
    private PhotoView photoView;
    private ImageView backButton;
    private ImageView downloadButton;
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poplightbox);

        // Assumes the launching intent carries extras; imgUrl may still be null, which loadImage
        // handles by finishing.
        final Bundle bundle = getIntent().getExtras();
        imgUrl = bundle.getString("imgUrl");
        // 调用大图时的回调ID
        callbackId = (String) bundle.get("callbackId");

        // Initialize views
        initViews();

        /*
        * 直投来源时替换图片地址
        *
        * */
        String seedingPicUrl = null;
        // Only this action rewrites the URL, and only when resizeUrlForScreen returns a non-empty
        // string; otherwise the original URL is kept.
        if(getIntent().getAction() !=null && getIntent().getAction().equals("action.com.ifeng.news2.from_direct_seeding")){
            seedingPicUrl = ImageUrls.resizeUrlForScreen(this, imgUrl);
            if(!TextUtils.isEmpty(seedingPicUrl)){
                imgUrl = seedingPicUrl ;
            }
        }

        // 加载图片
        loadImage();
    }

    private void initViews() {
       container = findViewById(R.id.container);
        photoView = (PhotoView) findViewById(R.id.mImageView);
        photoView.setOnViewTapListener(this);
        backButton = (ImageView) findViewById(R.id.slide_bottom_back);
        downloadButton = (ImageView) findViewById(R.id.slide_bottom_download);
        tipView = (TextView) findViewById(R.id.tip);

        //设置监听器
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        pageView = (TextView) findViewById(R.id.page);
        //指定部分文字大小写法
        String pageText = "1/1";
        SpannableString ss = new SpannableString(pageText);
        // For "1/1" the span runs from index 1 (the slash) to length 3, so "/1" is drawn at half
        // the size of the leading "1".
        ss.setSpan(new RelativeSizeSpan(0.5f), pageText.indexOf("/"), pageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageView.setText(ss);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fullscreen is undone here so the activity shown next is not left without a status bar.
        Window window = PopupLightbox.this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            default:
                break;
        }
        // Returning true marks every key-up as handled, not only Back.
        return true;
    }

    // 响应点击事件
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slide_bottom_back:
                goBack();
                break;
            case R.id.slide_bottom_download:
                // With runtime permissions the save waits for the permission flow; otherwise it
                // saves straight away.
                if(shouldRequestPermissions()){
                   saveImageWithPermission();
                }else{
                    saveImage(imgUrl,this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 装载图片
     */
    private void loadImage() {
        // 图片链接为空结束Activity
        if (null != imgUrl) {
            // Shows the placeholder until the request delivers a bitmap to ImageLoadCallback.
            ChannelItemBinder.loadDefaultImage(photoView);

           /* 装载图片*/
            ImageRequest request = new ImageRequest(imgUrl, photoView, Bitmap.class, 0x102, this);
            IfengNewsApp.getImageLoader().loadImage(request, new ImageLoadCallback());
        } else {
            // Without a URL there is nothing to show, so the screen closes at once.
            finish();
        }
    }

    /**
     * 响应返回，设置相关数值到详情页
     */
    private void goBack() {
        if (callbackId != null) {
            Intent intent = new Intent(PopupLightbox.this,
                    DetailActivity.class);
            intent.putExtra("url", imgUrl);
            intent.putExtra("callbackId", callbackId);

            // Result code 100 carries the shown URL and the callback ID back to the caller; with
            // no callbackId no result is set.
            setResult(100, intent);
        }
        finish();
        // Must come right after finish() so the slide-out animation replaces the default one.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    //------------------------------------------------------------------
    // PhotoView作用的回调，点击皆回退
    //-----------------------------------------------------------------
    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Any tap on the photo closes the viewer.
        goBack();
    }

    //------------------------------------------------------------------
    // 保存图片回调处理
    //-----------------------------------------------------------------
    @Override
    public void onImageSaved(String imageUrl) {
        downloadButton.setImageResource(R.drawable.pic_saved_icon);
    }

    @Override
    public void onImageSaveFailed(String imageUrl) {
    }

    /**
     * 保存图片
     */
    private void saveImageWithPermission(){
        // Storage read and write are requested together under code 124; a true return saves at
        // once, otherwise the save is finished in onRequestPermissionsResult.
        if(getMenuHelper().requestPermissionsWithOptions(124, true, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})){
            //有权限，执行保存操作
            saveImage(imgUrl,this);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case storageRequestCode:
                PermissionRequester helper = getMenuHelper();
                // Results are recorded before checking so the helper knows what was answered; an
                // empty result array counts as denied.
                helper.recordResults(permissions,grantResults);
                //判断权限申请后是交互结果
                if(grantResults.length > 0 && helper.allGranted(grantResults)){
                    saveImage(imgUrl,this);
                }else{
                    Toast.makeText(PopupLightbox.this,"No permission!",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 加载文件之后，调整布局
     */
    class ImageLoadCallback implements ImageLoader.ImageLoadListener {

        private ImageLoadCallback() {
        }

        @Override
        public void onLoadStart(ImageView imageView) {
            tipView.setText("正在加载图片，请稍候");
        }

        @Override
        public void onLoadComplete(ImageView imageView, BitmapDrawable drawable, Context context) {
            // A null drawable, a missing bitmap or one already recycled is treated like a failed
            // load and shows an error tip.
            if (null != drawable && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
                if (null == callbackId) {
                    // Only when no callbackId was given is the bitmap put into a new drawable,
                    // either one built from Bitmap.createBitmap of the source or a
                    // RecyclingBitmapDrawable around the same bitmap, as DeviceInfo decides.
                    if (DeviceInfo.shouldCopyBitmap()) {
                        drawable = new BitmapDrawable(ImageLoader.getInstance().getContext().getResources(), Bitmap.createBitmap(drawable.getBitmap()));
                    } else {
                        drawable = new RecyclingBitmapDrawable(ImageLoader.getInstance().getContext().getResources(), drawable.getBitmap());
                    }
                }
                // The tip is hidden and the controls shown only once an image is actually set.
                tipView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                photoView.setImageDrawable(drawable);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                photoView.startAnimation(animation);
            } else {
                boolean isConnected = NetworkUtils.isNetworkConnected();
                if (isConnected) {
                    tipView.setText(R.string.getUnit_fail);
                } else {
                    tipView.setText(R.string.not_network_message);
                }
            }
        }

        /**
         * The tip tells a lost connection apart from other failures using the current network
         * state.
         */
        @Override
        public void onLoadFailed(ImageView imageView) {
            boolean isConnected = NetworkUtils.isNetworkConnected();
            if (isConnected) {
                tipView.setText(R.string.getUnit_fail);
            } else {
                tipView.setText(R.string.not_network_message);
            }
        }
    }

}
