/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent,
 * optionally followed by one extra page of related news. onCreate reads the URLs, related items
 * and starting index from the extras, reports a page statistic, marks every URL as unsaved and
 * then builds the views. RelatedSlideAdapter supplies one page per URL plus the related page, and
 * a(int) updates the page counter and download icon for a position. savedStateMap is shared
 * between a(int) and onDownloadSuccess so the download icon matches the save state of the current
 * URL. Tapping a photo, pressing back or the back button finishes with a slide-out animation.
 */
package com.tortemex.news2.activity;

import unnamed.ChannelItemBinder;

import android.graphics.drawable.Drawable;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.localalbum.ui.photo_view.PhotoView;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.SlideView;
import com.jaltavia.view.RecyclingImageView;

import java.util.HashMap;
import java.util.List;

import org.taptwo.android.widget.ViewFlow;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.ImageRequest;
import unnamed.DeviceInfo;
import unnamed.ImageLoader;
import unnamed.ImageUrlUtil;
import unnamed.AppLogger2;
import unnamed.PermissionRequester;
import unnamed.PhotoTapListener;

/**
 * 详情：点击图集大图
 */
public class DetailPopupLightbox extends FunctionActivity implements PhotoTapListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener, FunctionActivity.ImageDownloadListener, ViewFlow.c {

    // 滑动页视图缓存
    public static class SlideViewHolder {

        // 占位图
        public RecyclingImageView defaultImage;

        // 大图
        public PhotoView photoView;

        // 关联新闻视图
        public ViewStub patchStub;

        // 加载状态视图
        public View loadingView;

        /**
         * Builds the holder lazily on the first call for a page view and caches it in the view's
         * tag, so later calls for a recycled view return the same holder without repeating
         * findViewById. The ViewStub is inflated here once per view, which matters because a
         * ViewStub can be inflated only once; afterwards getView just toggles its visibility.
         */
        public static SlideViewHolder getHolder(View v) {
            Object tag = v.getTag();
            if (null == tag) {
                tag = new SlideViewHolder();
                ((SlideViewHolder) tag).defaultImage = (RecyclingImageView) v.findViewById(R.id.default_image);
                ((SlideViewHolder) tag).photoView = (PhotoView) v.findViewById(R.id.slide_image);
                ((SlideViewHolder) tag).patchStub = (ViewStub) v.findViewById(R.id.slide_patch);
                ((SlideViewHolder) tag).patchStub.setLayoutResource(R.layout.slide_patch_view_for_detail);
                ((SlideViewHolder) tag).patchStub.inflate();
                ((SlideViewHolder) tag).loadingView = v.findViewById(R.id.txt_loading_state);
                v.setTag(tag);
            }

            return (SlideViewHolder) tag;
        }
    }

    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult to resume the download.
     */
    private final int STORAGE_REQUEST_CODE = 0x7C;

    private SlideView slideView;

    private TextView pageView;

    private ImageView backButton;

    private ImageView downloadButton;

    /**
     * Page URLs from the intent; their count decides which positions are image pages and which one
     * is the related-news page.
     */
    private String[] imageUrls;

    /**
     * URL of the page last shown by a(int); the download button and the permission result both
     * save this one.
     */
    private String currentUrl;

    /**
     * Starting index; stays 0 when the extra is absent or not below imageUrls.length.
     */
    private int currentPosition;

    /**
     * PhotoView of the page last reported by onItemSelected; a(int) resets it when the page
     * changes.
     */
    private PhotoView currentPhotoView;

    //缓存下载状态，保证下载按钮状态与下载状态一致
    private HashMap<String, Boolean> savedStateMap = new HashMap<String, Boolean>();

    // 关联图数据
    private List<ChannelItemBean> relateDocs;

    // 最多展示的关联图
    private final int[] patchIds = new int[] {
            R.id.patch_center_left, R.id.patch_center_Right, R.id.patch_extra_left,
            R.id.patch_extra_right, R.id.patch_bottom_left, R.id.patch_bottom_right
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeMode = 0;
        super.onCreate(savedInstanceState);
        setTheme(R.style.Transparent);
        setContentView(R.layout.detail_poplightbox);

        // get url array
        Bundle bundle = getIntent().getExtras();
        // Either extra may be absent, leaving the field null; getCount and initSavedStateMap both
        // allow a null imageUrls.
        imageUrls = bundle.getStringArray("imgUrls");
        relateDocs = (List<ChannelItemBean>) bundle.getSerializable("relateDocs");

        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "onCreate:" + imageUrls);
        }

        // get current position
        if (null != imageUrls && bundle.getInt("curerntPosition") < imageUrls.length) {
            // Bundle.getInt returns 0 for a missing key, so without the extra the gallery opens on
            // the first page; an index equal to or past the array length is ignored the same way.
            currentPosition = bundle.getInt("curerntPosition");
        }
        // Uses the ref and id extras of the launching intent and always reports the page type as
        // pic.
        reportPageStatistic();

        // default state is unsaved
        initSavedStateMap();

        // init views
        initViews();
    }

    /**
     * 缓存下载状态
     */
    private void initSavedStateMap() {
        // Every URL starts as unsaved so the lookup in a(int) finds an entry for each page; a URL
        // repeated in the array shares one entry.
        if (null != imageUrls && imageUrls.length != 0) {
            for (int i = 0; i < imageUrls.length; i++) {
                savedStateMap.put(imageUrls[i], false);
            }
        }
    }

    /**
     * init views
     */
    private void initViews() {
        slideView = (SlideView) findViewById(R.id.slide);
        pageView = (TextView) findViewById(R.id.page);
        pageView.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.slide_bottom_back);
        downloadButton = (ImageView) findViewById(R.id.slide_bottom_download);
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // The adapter must receive relateDocs before bindAdapter, since getCount counts the
        // related page from it.
        RelatedSlideAdapter adapter = new RelatedSlideAdapter();
        adapter.setRelateDocs(relateDocs);
        slideView.bindAdapter(adapter, currentPosition);
        slideView.setOnItemSelectedListener(this);
        slideView.setOnViewSwitchToListener(this);
        // Called directly for the start position so the counter and download icon are set before
        // any page switch.
        a(currentPosition);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the fullscreen flag and forces non-fullscreen on the window while the activity is
        // being destroyed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key-up event reaches the base class; only back has an
        // effect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slide_bottom_back:
                exitWithAnimation();
                break;
            case R.id.slide_bottom_download:
                // From API 23 (M) storage access has to be granted at run time, so the download
                // goes through downloadWithPermission; older versions download directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    downloadWithPermission();
                } else {
                    downloadImage(currentUrl, this);
                }
                break;
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // getView registers this listener only on photos whose URL is already cached, so tapping
        // such a photo closes the gallery.
        exitWithAnimation();
    }

    /**
     * 退出并播放动画
     */
    private void exitWithAnimation() {
        finish();
        // Called after finish so the exit uses the slide animations instead of the default
        // transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 控制控件的显示隐藏
     *
     * @param related 是否为关联新闻页
     */
    private void setControlsVisible(boolean related) {
        // On the related page the page counter and download button are hidden; image pages show
        // both.
        int visible = View.VISIBLE;
        if (related) {
            visible = View.GONE;
        }
        pageView.setVisibility(visible);
        downloadButton.setVisibility(visible);

        // The back button is hidden only when the related page is shown and DeviceInfo.isAndroid5
        // returns true; in every other case it stays visible.
        boolean isAndroid5 = DeviceInfo.isAndroid5(this);
        visible = View.VISIBLE;
        if (related && isAndroid5) {
            visible = View.GONE;
        }
        backButton.setVisibility(visible);
    }

    /**
     * Positions below imageUrls.length are image pages; any other position, such as the extra
     * related page, hides the image controls. Example: with 3 URLs and related items the adapter
     * has 4 pages, so position 3 takes the else branch.
     */
    @Override
    public void a(int position) {
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "onSwitchTo:" + position);
        }

        if (0 <= position && position < imageUrls.length) {

            // 控制控件显示
            setControlsVisible(false);

            // 重置当前视图
            if (null != currentPhotoView) {
                // Calls reset on the PhotoView last recorded by onItemSelected before the counter
                // changes.
                currentPhotoView.reset();
            }

            // 页码
            String pageText = (position + 1) + "/" + imageUrls.length;
            // Example: position 1 of 5 gives "2/5"; the span runs from the slash (index 1) to the
            // length (3), so "/5" is drawn at half size beside a full-size "2".
            SpannableString spanText = new SpannableString(pageText);
            spanText.setSpan(new RelativeSizeSpan(0.5f), pageText.indexOf("/"),
                    pageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageView.setText(spanText);
            // The icon below is chosen from savedStateMap, so a URL saved earlier shows the saved
            // icon again when its page comes back.
            currentUrl = imageUrls[position];

            // 下载按钮切换
            if (savedStateMap.get(currentUrl)) {
                downloadButton.setImageResource(R.drawable.pic_saved_icon);
            } else {
                downloadButton.setImageResource(R.drawable.pic_save_icon);
            }

        } else {
            setControlsVisible(true);
        }
    }

    /**
     * Pages are reused views, so the PhotoView is looked up again from each selected view instead
     * of being kept from getView.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // 每次View复用都需要更新当前视图
        currentPhotoView = (PhotoView) view.findViewById(R.id.slide_image);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    @Override
    public void onDownloadSuccess(String url) {
        // The icon changes at once when the saved url is still shown. The map entry lets later page switches restore it.
        if (url != null && url.equals(currentUrl)) {
            downloadButton.setImageResource(R.drawable.pic_saved_icon);
        }
        //更新当前下载图片的下载状态
        savedStateMap.put(url, true);
    }

    @Override
    public void onDownloadFailed(String url) {
        // Do nothing
    }

    private void downloadWithPermission() {
        String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Downloads at once only when the helper returns true; otherwise the download can only
        // start from onRequestPermissionsResult.
        if (getMenuHelper().requestPermissionsWithOptions(STORAGE_REQUEST_CODE,
                true, 2, permissions)) {
            downloadImage(currentUrl, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                PermissionRequester helper = getMenuHelper();
                helper.recordResults(permissions, grantResults);
                // An empty grantResults array, as for a cancelled request, counts as refused and
                // shows the toast. When granted, the URL saved is currentUrl at the time of the
                // result, that is the page shown then.
                if (grantResults.length > 0 && helper.allGranted(grantResults)) {
                    downloadImage(currentUrl, this);
                } else {
                    Toast.makeText(this, "No permission!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void reportPageStatistic() {
        Intent intent = getIntent();
        String ref = intent.getStringExtra("ifeng.page.attribute.ref");
        String id = intent.getStringExtra("ifeng.page.attribute.id");
        StatisticUtil.StatisticPageType pageType = StatisticUtil.StatisticPageType.pic;
        new PageStatistic.Builder()
                .addID(id)
                .addRef(ref)
                .addType(pageType)
                .builder()
                .runStatistics();
    }

    /**
     * 关联图大图
     */
    final class RelatedSlideAdapter extends BaseAdapter {

        // 关联图片列表
        private List<ChannelItemBean> relateDocs;

        private RelatedSlideAdapter() {
        }

        @Override
        public Object getItem(int position) {
            // Returns a page URL, or the "relateDocs" marker for the last page when related items
            // exist.
            return getUrlAt(position);
        }

        @Override
        public int getCount() {
            // Example: 3 URLs plus a non-empty related list give 4 pages; with a null or empty
            // list the count is just the URL count, and with neither it is 0.
            int n = 0;

            // 原始图片
            if (null != imageUrls) {
                n = imageUrls.length;
            }

            // 关联新闻
            if (null != relateDocs && !relateDocs.isEmpty()) {
                ++n;
            }

            return n;
        }

        /**
         * 获取指定位置的图片地址
         */
        public String getUrlAt(int position) {
            // The marker is checked before indexing imageUrls because the related page's position
            // equals imageUrls.length and would lie past the array's end.
            String url;

            // 关联新闻
            if (null != relateDocs && !relateDocs.isEmpty() && position == getCount() - 1) {
                url = "relateDocs";
                return url;
            }

            // 原始图片
            url = imageUrls[position];
            return url;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setRelateDocs(List<ChannelItemBean> relateDocs) {
            this.relateDocs = relateDocs;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New page views are inflated without a parent; recycled ones keep their holder in the
            // tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(DetailPopupLightbox.this)
                        .inflate(R.layout.widget_slide_item, null);
            }

            // The holder state is reset below because a recycled view may still show the related
            // patch or the loading view from an earlier page.
            final SlideViewHolder holder = SlideViewHolder.getHolder(convertView);

            // 默认隐藏相关图片视图
            holder.patchStub.setVisibility(View.GONE);

            // 隐藏正在加载视图，根据请求进度显示，或在加载成功后隐藏
            holder.loadingView.setVisibility(View.GONE);

            // 获取图片地址
            String url = getUrlAt(position);
            // A page whose getUrlAt returns the marker shows the related-news patch instead of an
            // image.
            if ("relateDocs".equals(url)) {
                bindRelateDocsPatch(convertView, holder);

            } else {
                // Made visible again because bindRelateDocsPatch hides it when the same view was
                // last used for the related page.
                holder.photoView.setVisibility(View.VISIBLE);
                // The tap-to-close listener is attached only when ImageUrlUtil.isCached reports
                // the URL as cached.
                if (ImageUrlUtil.isCached(url)) {
                    holder.photoView.setOnViewTapListener(DetailPopupLightbox.this);
                }
                // The placeholder is drawn before the request so the page is not empty while
                // loading.
                ChannelItemBinder.loadDefaultImage(holder.photoView);

                ImageLoader.ImageLoadCallback<Drawable> callback = new ImageLoader.ImageLoadCallback<Drawable>() {
                    @Override
                    public void onStart(ImageView view) {
                        // Loading text and placeholder show while the request runs and are hidden
                        // again in onSuccess.
                        holder.loadingView.setVisibility(View.VISIBLE);
                        holder.defaultImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(ImageView view) {
                    }

                    @Override
                    public void onSuccess(ImageView view, Drawable image) {
                        // A loop count of -1 makes a GIF repeat without end; it is started before
                        // being set on the view.
                        if (image instanceof GifDrawable) {
                            // GIF 设置不断循环显示
                            ((GifDrawable) image).setLoopCount(-1);
                            ((GifDrawable) image).start();
                        }
                        holder.loadingView.setVisibility(View.GONE);
                        holder.defaultImage.setVisibility(View.GONE);
                        view.setImageDrawable(image);
                    }
                };

                ImageRequest request = new ImageRequest(
                        url, holder.photoView, String.class,
                        258,
                        DetailPopupLightbox.this);

                // The callback, not the request, sets the drawable on the view once loading
                // succeeds.
                ImageLoader.getInstance().loadImage(request, callback);
            }

            return convertView;
        }

        /**
         * 绑定相关资讯patch
         */
        private void bindRelateDocsPatch(View v, SlideViewHolder holder) {
            // 隐藏默认视图
            holder.defaultImage.setVisibility(View.GONE);
            // Both image views are hidden so only the patch shows on this page.
            holder.photoView.setVisibility(View.GONE);

            // 显示关联新闻视图
            holder.patchStub.setVisibility(View.VISIBLE);

            // 隐藏顶部视图
            v.findViewById(R.id.patch_top).setVisibility(View.GONE);

            // The center row shows for at least one item and the extra row for at least three;
            // e.g. 4 items show both rows and fill patch_center_left, patch_center_Right,
            // patch_extra_left and patch_extra_right, leaving the bottom slots unfilled.
            View centerView = v.findViewById(R.id.patch_center);
            View extraView = v.findViewById(R.id.patch_extra);
            ((TextView) v.findViewById(R.id.featured_album_title)).setText(
                    getResources().getString(R.string.slide_relative_doc));

            // 最多展示的关联新闻数小于等于 patchIds.length
            int n = Math.min(patchIds.length, relateDocs.size());

            // 展示居中视图
            if (0 < n) {
                centerView.setVisibility(View.VISIBLE);
            } else {
                centerView.setVisibility(View.GONE);
            }

            // 展示居中下部视图
            if (2 < n) {
                extraView.setVisibility(View.VISIBLE);
            } else {
                extraView.setVisibility(View.GONE);
            }

            // 展示最多个关联新闻
            for (int i = 0; i < n; ++i) {

                // 新闻数据
                final ChannelItemBean item = relateDocs.get(i);
                // Each shown item is flagged with setFromDetailRecommand(true) before it can be
                // opened from this patch.
                item.setFromDetailRecommand(true);
                // 挂件 布局
                LinearLayout patchLayout = (LinearLayout) v.findViewById(patchIds[i]);
                // The slot index is captured so openItem receives the item's position in the list;
                // patchIds fixes which slot each index fills.
                final int index = i;
                patchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelItemBinder.openItem(DetailPopupLightbox.this, item, null, null, v, index);
                    }
                });
                // 缩略图
                GalleryListRecyclingImageView imageView = (GalleryListRecyclingImageView) patchLayout.getChildAt(0);

                // 标题
                ((TextView) patchLayout.getChildAt(1)).setText(item.getTitle());

                // 缩略图请求
                ImageRequest request = new ImageRequest(
                        item.getThumbnail(), imageView, Bitmap.class,
                        258,
                        DetailPopupLightbox.this);
                // Each slot's first child holds the thumbnail and its second the title; the
                // thumbnail goes through the application's shared image loader with no callback.
                IfengNewsApp.getImageLoader().loadImage(request);
            }
        }
    }
}
