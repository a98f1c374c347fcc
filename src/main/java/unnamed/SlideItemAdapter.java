/*
 * Binds pages of a photo gallery, plus one extra page at the end. Every page uses the
 * widget_slide_item layout. bindView keeps a SlideViewHolder in the page's tag, removes goods tags
 * left from an earlier binding, and then chooses one of three states. It shows a no-load
 * placeholder with tap-to-retry when the photo mode is INVISIBLE_PATTERN and the image is not
 * cached. It loads the slide image for other item pages, or fills the recommend grid on the last
 * page. Goods tags are placed over the photo only after its image loads. Drags, long presses and
 * grid taps call into SlideActivity or start new activities.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.RecommendItem;
import com.tortemex.news2.bean.SlideGoodsBean;
import com.tortemex.news2.bean.SlideGoodsCoordinateBean;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.localalbum.ui.photo_view.PhotoView;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.GoodsTagsLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 图集适配器，最后一项为推荐列表。
 */
public class SlideItemAdapter extends ListAdapter2 implements ViewDragListener, View.OnLongClickListener {

    /**
     * True while the last-bound page is the recommend page. The image callbacks check their own
     * page's placeholder tag instead.
     */
    private boolean patchVisible;
    /**
     * Read again from PhotoModeUtil on every bindView, so a change of mode applies to the next
     * page bound.
     */
    private PhotoModeUtil.PhotoMode photoMode;
    /**
     * The Context given to the constructor; used for screen sizes, tag views and SlideActivity
     * callbacks.
     */
    private Context context3;
    private Channel channel;
    /**
     * Starts empty; setRecommendItems may replace it with null, which bindView checks before it
     * builds the grid.
     */
    private ArrayList<RecommendItem> recommendItems = new ArrayList<>();
    /**
     * Taken from the recommend page as it is bound, and bindView sets it before setupRecommendGrid
     * reads it.
     */
    private GridView patchGrid;
    /**
     * Sent as the statistics ref for ad exposures and for a SlideActivity opened from the grid.
     */
    private String refPage;

    public SlideItemAdapter(Context context) {
        super(context);
        context3 = context;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public int getCount() {
        // With 5 slide items there are 6 pages, and index 5 is the recommend page.
        return items.size() + 1; // additional recommend view
    }
    public SlideItem getSlideItem(int position) {
        // The last index has no SlideItem: with 5 items, getSlideItem(5) is null and
        // getSlideItem(4) is the fifth item.
        return position != getCount() - 1 ? (SlideItem) super.getItem(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getSlideItem(position);
    }

    public void setRecommendItems(ArrayList<RecommendItem> recommendItems) {
        this.recommendItems = recommendItems;
    }


    @Override
    protected int getLayoutId(int position) {
        return R.layout.widget_slide_item;
    }

    @Override
    protected void bindView(final int position, View view) {
        // 获取图片模式
        photoMode = PhotoModeUtil.getPhotoMode(context);

        // A page view is set up once; later binds reuse the holder stored in its tag.
        SlideViewHolder holder = (SlideViewHolder) view.getTag();
        final SlideViewHolder tmpHolder;
        if (holder == null) {
            tmpHolder = new SlideViewHolder();
            tmpHolder.photoView = (PhotoView) view.findViewById(R.id.slide_image);
            tmpHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.rl_photo_content);

            ImageLoadUtil.setNightMode(tmpHolder.photoView, AppConfig.isNightMode);

            tmpHolder.defaultImage = (ImageView) view.findViewById(R.id.default_image);
            ImageLoadUtil.setNightMode(tmpHolder.defaultImage, AppConfig.isNightMode);
            tmpHolder.patchStub = (ViewStub) view.findViewById(R.id.slide_patch);
            view.setTag(tmpHolder);

            // Inflated at once so gv_slide_patch exists; a ViewStub inflates only once, and the
            // cached holder makes sure this runs once per view. Later setVisibility calls on
            // patchStub are then passed on to the inflated layout.
            tmpHolder.patchStub.inflate();
        } else {
            tmpHolder = holder;
        }
        // A reused page view may still hold tags from the photo it showed before, so they are
        // removed before any new state is set.
        clearGoodsTags(tmpHolder);
        // A slide whose image is cached still loads in INVISIBLE_PATTERN mode. The last page never
        // matches here, because getSlideItem returns null for it.
        if (photoMode == PhotoModeUtil.PhotoMode.INVISIBLE_PATTERN &&
                getSlideItem(position) != null && !isValidText(getSlideItem(position).getImage())) {
            tmpHolder.defaultImage.setVisibility(View.VISIBLE);
            // Tag 1 makes RetryClickListener retry when tapped; tag 2, set on loading pages, is
            // ignored by its switch.
            tmpHolder.defaultImage.setTag(1);
            tmpHolder.defaultImage.setBackgroundResource(R.drawable.default_slide_no_load);

            tmpHolder.photoView.setVisibility(View.GONE);
            tmpHolder.patchStub.setVisibility(View.GONE);

            tmpHolder.defaultImage.setOnClickListener(new RetryClickListener(
                    tmpHolder, getSlideItem(position)));

        } else {
            if (position != getCount() - 1) {
                tmpHolder.defaultImage.setTag(2);
                tmpHolder.defaultImage.setBackgroundResource(R.drawable.default_slide);
                tmpHolder.patchStub.setVisibility(View.GONE);
                // The flag tracks the page bound most recently; it is true only after a recommend
                // page is bound.
                this.patchVisible = false;
                loadSlideImage(position, tmpHolder);
            } else {
                tmpHolder.photoView.setVisibility(View.GONE);
                tmpHolder.defaultImage.setVisibility(View.GONE);
                tmpHolder.patchStub.setVisibility(View.VISIBLE);
                patchGrid = (GridView) view.findViewById(R.id.gv_slide_patch);
                // Casting context requires the adapter to run inside an Activity. Only the USER
                // orientation is changed to portrait; any other requested orientation is kept.
                if (((Activity)context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                this.patchVisible = true;
                // The drawable id serves only as a tag key here.
                tmpHolder.photoView.setTag(R.drawable.default_slide, null);
                // With no recommendations the grid is left untouched, so it keeps any adapter it
                // already had.
                if (recommendItems != null && !recommendItems.isEmpty()) {
                    setupRecommendGrid(position, recommendItems, tmpHolder);
                }
            }
        }
    }


    private void loadSlideImage(final int position, final SlideViewHolder holder) {
        holder.photoView.setVisibility(View.VISIBLE);
        // Links the photo to its placeholder under the same key, and the load callbacks below
        // reach the placeholder through it.
        holder.photoView.setTag(R.drawable.default_slide, holder.defaultImage);
        String imgUrl = getSlideItem(position).getImage();
        ImageRequest request = new ImageRequest<>(imgUrl, holder.photoView,
                String.class, 258, context);
        // The callbacks swap placeholder and photo. They do nothing once this page is bound as the
        // recommend page, which clears the placeholder tag, so a late load cannot redraw over it.
        ImageLoader2.FadeImageTarget target = new ImageLoader2.FadeImageTarget(-1) {
            @Override
            public void showPlaceholder(ImageView view) {
                // INVISIBLE keeps the photo's layout while the placeholder covers it.
                if (view != null && view.getTag(R.drawable.default_slide) != null) {
                    ((ImageView) view.getTag(R.drawable.default_slide)).setVisibility(View.VISIBLE);
                    view.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void showResource(ImageView view, Drawable resource, Context context) {
                // The base class shows the drawable first, and then the placeholder is hidden.
                super.showResource(view, resource, context);
                if (view != null && view.getTag(R.drawable.default_slide) != null) {
                    ((ImageView) view.getTag(R.drawable.default_slide)).setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                    // Tags are added here because their positions depend on the loaded drawable's
                    // intrinsic size.
                    ArrayList<SlideGoodsBean> goods = getSlideItem(position).getGoods();
                    if (goods != null && !goods.isEmpty()) {
                        for (SlideGoodsBean bean: goods) {
                            addGoodsTag(bean, resource, holder, position);
                        }
                    }
                }
            }
            @Override
            public void showFailed(ImageView view) {
                // On failure the placeholder comes back, and the photo's visibility is left as it
                // was.
                if (view != null && view.getTag(R.drawable.default_slide) != null) {
                    ((ImageView) view.getTag(R.drawable.default_slide)).setVisibility(View.VISIBLE);
                }
            }
        };
        IfengNewsApp.getNetManager().display(request, target);
        // Set on every load, so dragging finishes the slide screen and a long press offers to save
        // the image.
        holder.photoView.setOnViewDragListener(this);
        holder.photoView.setOnLongClickListener(this);
    }

    private void clearGoodsTags(SlideViewHolder holder) {
        if (holder.contentLayout != null) {
            // Zoom is turned back on here because addGoodsTag turns it off whenever it places a
            // tag.
            holder.photoView.setZoomable(true);
            // Runs from the last child down to index 1, so each removal leaves the indexes still
            // to be checked unchanged. Child 0 is never removed.
            for (int i = holder.contentLayout.getChildCount() - 1; i > 0; i--) {
                 View childView = holder.contentLayout.getChildAt(i);
                 if (childView instanceof GoodsTagsLayout) {
                     ((GoodsTagsLayout) childView).release();
                     holder.contentLayout.removeViewAt(i);
                 }
            }
            // bringToFront moves the photo to the end of the child order.
            holder.photoView.bringToFront();
        }
    }

    private void addGoodsTag(SlideGoodsBean goodsBean, Drawable drawable, SlideViewHolder holder, int position) {
        // A tag needs a loaded drawable, a bean and its coordinate; without any of them the photo
        // is left as it is.
        if (drawable == null || goodsBean == null || goodsBean.getCoordinate() == null) {
            return;
        }
        SlideGoodsCoordinateBean coordinateBean = goodsBean.getCoordinate();
        int widthMax = DisplayUtil.getScreenWidth(context3);
        int realWidth = drawable.getIntrinsicWidth();
        int realHeight = drawable.getIntrinsicHeight();
        // The space available under the status bar and above the bottom margin: 1920 screen − 150
        // margin − 75 bar = 1695 px.
        int heightMax = DisplayUtil.getScreenHeight(context3)
                - context3.getResources().getDimensionPixelSize(R.dimen.photo_content_margin_bottom)
                - DisplayUtil.getStatusBarHeight(context3);
        coordinateBean.setData(heightMax, realWidth, realHeight, widthMax);
        // Any margin that setData leaves at -1 drops this tag.
        if (coordinateBean.getMarginLeft() == -1 ||
                coordinateBean.getMarginRight() == -1 ||
                coordinateBean.getMarginTop() == -1) {
            return;
        }
        // Zoom stays off once a tag is placed, so the photo cannot be scaled away from the tags.
        holder.photoView.setZoomable(false);
        holder.contentLayout.addView(createGoodsTagLayout(goodsBean, position));
    }

    private GoodsTagsLayout createGoodsTagLayout(SlideGoodsBean goodsBean, int position) {
        GoodsTagsLayout tagsLayout = new GoodsTagsLayout(context3);
        tagsLayout.setData(goodsBean, position);
        positionGoodsTag(goodsBean, tagsLayout);
        return tagsLayout;
    }

    private void positionGoodsTag(SlideGoodsBean goodsBean, GoodsTagsLayout tagsLayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int dotSide = context3.getResources().getDimensionPixelSize(R.dimen.slide_goods_dot_side);
        // Tags on the left half are anchored from the left edge and the others from the right.
        // With dotSide 20 and marginLeft 300, leftMargin is 290, which centres the dot on the
        // point.
        if (goodsBean.getCoordinate().getXPercent() <= 0.5f) {
            params.leftMargin = goodsBean.getCoordinate().getMarginLeft() - dotSide / 2;
            tagsLayout.setAlignRight(false);
        } else {
            params.rightMargin = goodsBean.getCoordinate().getMarginRight() - dotSide / 2;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tagsLayout.setAlignRight(true);
        }
        int topMargin = goodsBean.getCoordinate().getMarginTop() - dotSide / 2;
        // The top margin is held in [0, contentHeight − dotSide]: with contentHeight 1000, dotSide
        // 20 and marginTop 1015, 995 is clamped to 980.
        if (topMargin < 0) {
            topMargin = 0;
        }
        if (topMargin >= goodsBean.getCoordinate().getContentHeight() - dotSide) {
            topMargin = goodsBean.getCoordinate().getContentHeight() - dotSide;
        }
        params.topMargin = topMargin;
        tagsLayout.setLayoutParams(params);
    }

    private void setupRecommendGrid(int position,
                                    ArrayList<RecommendItem> recommendItems, SlideViewHolder holder) {
        // The click position indexes the field list, which bindView passes in here anyway. The
        // grid shows at most six items, so the position runs from 0 to 5.
        patchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                openRecommendItem(SlideItemAdapter.this.recommendItems.get(position), position);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // A new adapter is built each time the recommend page is bound.
        RecommendGridAdapter recommendAdapter = new RecommendGridAdapter(context3, recommendItems);
        patchGrid.setAdapter(recommendAdapter);
    }

    public void setRefPage(String refPage) {
        this.refPage = refPage;
    }

    /**
     * A LengthFilter limits the text the view accepts to maxLength characters.
     */
    private static void limitTextLength(TextView textView, int maxLength) {
        if (textView != null) {
            textView.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Reports whether ImageUrlUtil counts the image URL as cached, which bindView uses to choose
     * the no-load placeholder.
     */
    public static boolean isValidText(String text) {
        return ImageUrlUtil.isCached(text);
    }

    private void openRecommendItem(RecommendItem item, int position) {
        Intent intent = new Intent();
        intent.putExtra("extra.com.ifeng.news2.channel", channel);
        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.noid.toString());
        String itemType = item.getType();
        // Trimming lets " advert " count as an ad here, but the label check in
        // RecommendGridAdapter needs an exact "advert".
        if (!TextUtils.isEmpty(itemType) && "advert".equals(itemType.trim())) {
            intent.putExtra("is_ad_content", true);
            String adUrl = item.getAdUrl();
            // A "browser" scheme opens the URL with an ACTION_VIEW intent in a new task. Any other
            // scheme opens MallDetailActivity.
            if ("browser".equals(Uri.parse(adUrl).getScheme())) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(adUrl));
            } else {
                // Page monitor values come from item.getLink(), which this route reads without a
                // null check.
                intent.putExtra("pagemonitoropen", item.getLink().getPagemonitor_open());
                intent.putExtra("pagemonitorclose", item.getLink().getPagemonitor_close());
                intent.setClass(context, MallDetailActivity.class);
                intent.putExtra("URL", adUrl);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("title", item.getTitle());
            }
            // The ad exposure is recorded before the activity starts, and the async click URL is
            // fetched in the background after it.
            AdClickExposure.newAdClickExposure().addDocID(item.getAdId()).addPosition(item.getPid()).addChannelStatistic(refPage).start();
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            ChannelItemBinder.downloadUrlInBackground(item.getAsync_click());
        } else {
            intent.setClass(context, SlideActivity.class);
            intent.putExtra("extra.com.ifeng.news2.article_type", item.getType());
            intent.putExtra("extra.com.ifeng.news2.url", item.getLinks());
            // The grid index of the tapped item, from 0 to 5.
            intent.putExtra("extra.com.ifeng.news.position", position); //进入图集的位置
            intent.setAction("action.com.ifeng.news2.from_slide_recommend");
            intent.putExtra("ifeng.page.attribute.ref", refPage);
            intent.putExtra("extra.com.ifeng.news2.xtoken", item.getXtoken());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }


    public static class SlideViewHolder {
        public PhotoView photoView;
        public ImageView defaultImage;
        public ViewStub patchStub;
        public LinearLayout[] tagRows = new LinearLayout[5];
        public RelativeLayout contentLayout;
    }

    @Override
    public void onViewDrag(View view, float dx, float dy) {
        // Any drag finishes the slide screen, whatever the dx and dy; outside a SlideActivity
        // nothing happens.
        if (context3 instanceof SlideActivity) {
            ((SlideActivity)context3).finishSlide();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        showSaveImageDialog(v);
        // Returning true consumes the long press.
        return true;
    }

    private void showSaveImageDialog(View v) {
        DialogUtil.showCancelableUpdateDialog(context, "保存图片", "图片将存入手机相册",
                "确定", "取消", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button saves, and only inside a SlideActivity; the
                        // cancel listener does nothing.
                        if (context3 instanceof SlideActivity) {
                            ((SlideActivity)context3).saveImage();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, true);
    }

    @NBSInstrumented
    class RetryClickListener implements View.OnClickListener {

        private SlideViewHolder holder;
        private SlideItem item;
        public RetryClickListener(SlideViewHolder holder, SlideItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // The placeholder's tag is always set to an Integer before this listener is attached.
            // Tags 1 (not loaded) and 4 (retry failed) both retry, and any other tag is ignored.
            int tag = (Integer) v.getTag();
            switch (tag) {
                case 1: {
                    retryLoad();
                    break;
                }
                case 4: {
                    retryLoad();
                    break;
                }
                default: break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        private void retryLoad() {
            // Goes through the ImageLoader2 singleton, with a fade-in animation and no context,
            // unlike the first load.
            ImageRequest request = new ImageRequest<>(item.getImage(),
                    holder.photoView, String.class, 258);
            request.setAnimRes(R.anim.fade_in);
            ImageLoader2.FadeImageTarget target = new ImageLoader2.FadeImageTarget(0) {
                @Override
                public void showFailed(ImageView view) {
                    // A failed retry sets tag 4 and the failure drawable, so another tap on the
                    // placeholder retries again.
                    super.showFailed(view);
                    holder.defaultImage.setTag(4);
                    holder.defaultImage.setBackgroundResource(R.drawable.default_slide_load_fail);
                }
            };
            ImageLoader2.getInstance().display(request, target);
            if (holder.photoView instanceof PhotoView) {
                // Once a retry has started, tapping the photo finishes the slide screen inside a
                // SlideActivity.
                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (context3 instanceof SlideActivity) {
                            ((SlideActivity)context3).finishSlide();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

    class RecommendGridAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<RecommendItem> items;

        public RecommendGridAdapter(Context context, ArrayList<RecommendItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // The grid shows at most six recommendations: 9 items give 6 cells, and 4 give 4.
            return items.size() > 6 ? 6 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the RecommendItem; the click handler reads the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a new cell on every call without reusing the recycled view, so each bind
            // builds a fresh layout and image request.
            ViewGroup v = (ViewGroup) LayoutInflater.from(context).
                    inflate(R.layout.slide_patch_gv_item, null);
            GalleryListRecyclingImageView imageView = (GalleryListRecyclingImageView)
                    v.findViewById(R.id.glriv_slide_patch_item);
            TextView titleTextView = (TextView) v.findViewById(R.id.tv_slide_patch_item_title);
            TextView adTextView = (TextView) v.findViewById(R.id.tv_slide_patch_item_spread);
            RecommendItem recommendItem = items.get(position);
            titleTextView.setText(recommendItem.getTitle());

            ImageLoadUtil.setNightMode(imageView, AppConfig.isNightMode);

            ImageRequest request = new ImageRequest(
                    recommendItem.getThumbnail(), imageView, Bitmap.class, 258,
                    SlideItemAdapter.this.context);
            // The thumbnail request uses the outer adapter's context rather than this adapter's.
            IfengNewsApp.getNetManager().load(request);

            String adName = recommendItem.getType();
            // The ad text is replaced only when getAdSpread is not empty; otherwise the label
            // keeps whatever text it had.
            if ("advert".equals(adName)) {
                adTextView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(recommendItem.getAdSpread())) {
                    adTextView.setText(recommendItem.getAdSpread());
                    limitTextLength(adTextView, 10);
                }
            } else {
                adTextView.setVisibility(View.GONE);
            }
            return v;
        }
    }
}
