/*
 * Shows up to nine images of one live entry as rows inflated from one-, two- or three-image
 * layouts inside this LinearLayout. setAlbum trims the list and builds rows for the count, then
 * binds either one large image or a set of square thumbnails. Rows register their ImageViews in
 * imageViews in left, middle, right order, so index i in that list is image i. Image sizes come
 * from actualWidth, which is estimated once, then replaced by the measured width and saved in
 * AppPrefs. Taps call the listener with the original URLs and the tapped index.
 */
package com.tortemex.news2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.photo_text_live.entity.ImgNew;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.DeviceUtils2;
import unnamed.ImageLoadUtil;
import unnamed.ImageLoader2;
import unnamed.ImageRequest;
import unnamed.ImageUrlUtil;
import unnamed.ImageUrls;

public class LiveAlbumLayout extends LinearLayout {

    /**
     * Filled row by row by addAlbumItem and emptied by clearImageViews on each setAlbum.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private OnImageItemClickListener imageItemClickListener;
    /**
     * Set only when a single-image row is built; not reset by other binds.
     */
    private RelativeLayout wrapperLayout;
    private ImageView singleImageView;
    private View gifLoadingView;
    /**
     * 0 means not yet known; see getActualWidth.
     */
    private int actualWidth;

    public interface OnImageItemClickListener {
        void onImageClick(View v, String[] imgs, int index);
    }

    public LiveAlbumLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveAlbumLayout(Context context) {
        this(context, null);
    }

    public LiveAlbumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.imageItemClickListener = listener;
    }

    public void setAlbum(List<ImgNew> imgs) {
        // Drops drawables from the previous bind before the old rows are removed.
        clearImageViews();
        if (imgs == null || imgs.isEmpty()) {
            removeAllViews();
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        removeAllViews();
        //每条图文最多显示9张图
        if (imgs.size() > 9) {
            while (imgs.size() != 9) {
                imgs.remove(imgs.size() - 1);
            }
        }
        // Sizes 1 to 9 all reach here, so layoutImagesForCount does not throw from this call.
        layoutImagesForCount(imgs.size());
        if (imgs.size() > 1) {
            bindImageList(imgs);
        } else if (imgs.size() == 1) {
            bindSingleImage(imgs.get(0));
        }
    }


    private void clearImageViews() {
        for (ImageView imageView : imageViews) {
            if (imageView != null) {
                //释放ImageView中的图片
                imageView.setImageDrawable(null);
            }
        }
        imageViews.clear();
    }

    /**
     * 根据图片个数确定所需显示的子布局
     *
     * @param length
     */
    private void layoutImagesForCount(int length) {
        // 单张图片
        if (length == 1) {
            addSingleItem();
            // 2--3张图片
        } else if (length >= 2 && length <= 3) {
            View itemFirst = inflateItemLayout(length);//根据不同的length，选择不同的子布局
            addAlbumItem(itemFirst, 1);
            //7--9张图片，需要3个Item, 每个Item显示3张
        } else if (length >= 7 && length <= 9) {
            // Nine slots are built for 7 or 8 images; bindImageList binds only as many as there
            // are images.
            addAlbumItem(inflateItemLayout(3), 1);
            addAlbumItem(inflateItemLayout(3), 1);
            addAlbumItem(inflateItemLayout(3), 1);
            //4张图片
        } else if (length == 4) {
            addAlbumItem(inflateItemLayout(2), 1);
            addAlbumItem(inflateItemLayout(2), 1);
            //5张图片
        } else if (length == 5) {
            addAlbumItem(inflateItemLayout(2), 1);
            addAlbumItem(inflateItemLayout(3), 2);
            //6张图片
        } else if (length == 6) {
            addAlbumItem(inflateItemLayout(3), 1);
            addAlbumItem(inflateItemLayout(3), 1);

        } else {
            throw new RuntimeException("error img size:" + length);
        }
    }

    public void addAlbumItem(View child, int weight) {
        LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams (
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight=weight;
        addView(child, layoutParams);
        // Absent ids are skipped; e.g. for five images the two-image row supplies indexes 0 to 1
        // and the three-image row 2 to 4.
        ImageView img_left = (ImageView) child.findViewById(R.id.img_left);
        ImageView img_middle = (ImageView) child.findViewById(R.id.img_middle);
        ImageView img_right = (ImageView) child.findViewById(R.id.img_right);
        if (img_left != null) {
            imageViews.add(img_left);
        }
        if (img_middle != null) {
            imageViews.add(img_middle);
        }
        if (img_right != null) {
            imageViews.add(img_right);
        }

    }

    private void addSingleItem() {
        View itemFirst = inflateItemLayout(1);
        addView(
                itemFirst,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // These views are read later by bindSingleImage, which sizes wrapperLayout and loads into
        // singleImageView.
        wrapperLayout = (RelativeLayout) itemFirst.findViewById(R.id.layout_wraper);
        singleImageView = (ImageView) itemFirst.findViewById(R.id.img_left);
        gifLoadingView = itemFirst.findViewById(R.id.tag_gif_loading);
    }

    private void bindImageList(List<ImgNew> imgs) {//此方法做图片加载，图片点击查看
        int size = imgs.size();
        // A null entry leaves a null URL in the array handed to the click listener.
        final String[] urls = new String[size];
        for (int i = 0; i < size; i++) {
            if (imgs.get(i) != null) {
                urls[i] = imgs.get(i).getO_src();
            }
        }

        // Must precede the loop so thumbnail sizes use the cached or estimated width.
        getActualWidth();
        int i = 0;
        for (; i < imgs.size(); i++) {
            // imageViews is indexed in step with imgs, following the row layout order.
            ImageView imageView = imageViews.get(i);
            if (imageView != null) {
                ImageLoadUtil.setNightMode(getContext(), imageView);
                imageView.setVisibility(View.VISIBLE);
                // Invalid images stay visible but get no URL and no click listener.
                if (isValidImage(imgs.get(i))) {
                    // Square thumbnail of half the width; e.g. actualWidth 600 asks for 300 x 300.
                    String imgUrl = ImageUrls.buildResizedUrl(imgs.get(i).getO_src(), actualWidth / 2, actualWidth / 2);//创建缩略图url
                    // When the URL may not be loaded the view is cleared instead, yet the click
                    // listener below is still set.
                    if (ImageUrlUtil.canLoadImage(getContext(), imgUrl)) {
                        if (imageView instanceof NetWorkImageView) {
                            ((NetWorkImageView) imageView).setImageUrl(imgUrl);
                        }
                    } else {
                        imageView.setImageDrawable(null);
                    }
                    final int position = i;
                    imageView.setOnClickListener(new View.OnClickListener() {//点击查看大图
                        @Override
                        public void onClick(View v) {
                            if (imageItemClickListener != null) {
                                imageItemClickListener.onImageClick(v, urls, position);
                            }
                        }
                    });
                }
            }
        }
        if (i < imgs.size()) {
            for (; i < imgs.size(); i++) {
                ImageView imageView = imageViews.get(i);
                if (imageView != null) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 只有一张图时，图片高度为宽度的0.641倍
     *
     * @param img
     */
    private void bindSingleImage(final ImgNew img) {//通过此方法加载单张图片
        if (!isValidImage(img)) {
            return;
        }
        if (wrapperLayout == null || singleImageView == null) {
            return;
        }
        getActualWidth();//首先获取布局的宽度
        // Example: width 600 gives round(384.6) = 385 px for the wrapper's height.
        int singleImageHeight = Math.round(actualWidth * 0.6410f);//通过宽度计算布局高度
        LinearLayout.LayoutParams params = (LayoutParams) wrapperLayout.getLayoutParams();
        params.height = singleImageHeight;
        wrapperLayout.setLayoutParams(params);

        String imgUrl = img.getO_src();
        gifLoadingView.setVisibility(View.GONE);
        ImageLoadUtil.setNightMode(getContext(), singleImageView);
        // GIFs load from getSrc without resizing; other images ask for a copy resized to fill the
        // wrapper.
        if (!ImageUrlUtil.isGif(imgUrl)) {
            imgUrl = ImageUrls.buildResizedUrl(img.getO_src(), actualWidth, singleImageHeight);
        } else {
            imgUrl = img.getSrc();
        }

        ImageRequest req = new ImageRequest(
                imgUrl,
                singleImageView,
                Drawable.class,
                258);

        // Loading goes through ImageLoader2 here, not through a NetWorkImageView URL as for
        // several images.
        ImageLoader2.getInstance().load(req);

        // The click reports only the original URL, at index 0.
        final String[] urls = new String[]{img.getO_src()};
        wrapperLayout.setOnClickListener(new View.OnClickListener() {//查看大图
            @Override
            public void onClick(View v) {
                if (imageItemClickListener != null) {
                    imageItemClickListener.onImageClick(v, urls, 0);
                }
            }
        });
    }


    private boolean isValidImage(ImgNew in) {
        // Requires a non-null entry whose original URL is non-empty and passes URLUtil.isValidUrl.
        return in != null && !TextUtils.isEmpty(in.getO_src()) && URLUtil.isValidUrl(in.getO_src());
    }

    /**
     * 获取图片区域的可用宽度，首次布局完成后以实际测量宽度更新并保存
     */
    private void getActualWidth() {
        // Tries the field, then the saved preference, then an estimate of screen width minus the
        // head width and its left margin.
        if (actualWidth == 0) {
            actualWidth = AppPrefs.getInt(getContext(), "live_image_max_width", 0);
            if (actualWidth == 0) {
                actualWidth = DeviceUtils2.getScreenWidth(getContext())
                        - (IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.live_head_width)
                        + IfengNewsApp.getInstance().getResources().getDimensionPixelSize(R.dimen.live_head_margin_left));
                // Runs after this view's next layout and removes itself; the measured width
                // replaces the estimate and is saved, so later instances skip the estimate, while
                // the current bind keeps using it.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        actualWidth = getMeasuredWidth();
                        AppPrefs.putInt(getContext(), "live_image_max_width", actualWidth);
                    }
                });
            }
        }
    }

    /**
     * 根据图片的张数选择子布局：1张、2张或3张一行
     */
    private View inflateItemLayout(int length) {
        View itemFirst;
        switch (length) {
            case 1:
                itemFirst = View.inflate(getContext(), R.layout.album_item_single, null);
                break;
            case 2:
                itemFirst = View.inflate(getContext(), R.layout.album_item_double, null);
                break;
            // Any count other than 1 or 2 gets the three-image row.
            default:
                itemFirst = View.inflate(getContext(), R.layout.album_item_three, null);
                break;
        }

        return itemFirst;
    }
}
