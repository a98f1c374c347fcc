/*
 * Shows one of three ad layouts inside a container of a channel list row: big image, three small
 * images, or left image with right text. initViews only remembers the row view. addAdView clears
 * the container and inflates the layout chosen by a type string. createHolder then builds an inner
 * holder of the requested class, which looks up its views in that same remembered row, so the
 * views an inner holder finds depend on which layout addAdView last inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 描述:频道广告holder
 */
public class ChannelAdHolder extends BaseViewHolder {

    /***************************type holder***************************/
    /**
     * 图文广告
     */
    private SplitTextAdHolder channelHolder = null;

    /**
     * 大图广告
     */
    private BigImgAdHolder bigImgHolder = null;

    /**
     * 三图广告
     */
    private ThreeAdsHolder threeAdsHolder = null;
    /***************************type holder***************************/

    private View lastConvertView = null;


    //几中holder的基类
    abstract class HolderBase {

        private Context context = null;

        private View itemView = null;

        /**
         * The constructor calls the subclass's initViews before the subclass's own field
         * initializers run. Subclass fields must therefore have no initializers, or those would
         * overwrite the views just found; the subclasses here declare theirs without one.
         */
        public HolderBase(View convertView) {
            initViews(convertView);
        }

        abstract void initViews(View convertView);
    }

    public ChannelAdHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void initViews(View convertView) {
        lastConvertView = convertView;
    }

    /**
     * 按广告类型向容器中加载对应的广告布局
     *
     * @param convertView
     * @param type
     */
    public void addAdView(View convertView, String type) {

        // Falls back to the passed view only when initViews stored none. Once set, lastConvertView
        // is never replaced, so a different convertView passed later is used only for its Context.
        if (lastConvertView == null) {
            lastConvertView = convertView;
        }
        final LinearLayout container = (LinearLayout) lastConvertView.findViewById(R.id.ll_adview_container);
        // Clearing first keeps a single ad layout in the container: calling addAdView twice
        // replaces the earlier ad instead of stacking both.
        container.removeAllViews();
        int layout_id = -1;
        // Type strings are compared exactly. For example, "ad.big.image" selects the big-image
        // layout, while any other string leaves layout_id at -1.
        if ("ad.big.image".equals(type)) {//大图广告
            layout_id = R.layout.layout_item_channel_list_third_ad_big_img;

        } else if ("ad.three.small.image".equals(type)) {//3小图广告
            layout_id = R.layout.layout_item_channel_list_third_ad_three_small_img;

        } else if ("ad.left.image".equals(type)) {//1小图广告
            layout_id = R.layout.layout_item_channel_list_third_ad_left_img_right_text;

        }
        LayoutInflater inflater = LayoutInflater.from(convertView.getContext());
        // With a null parent, the inflated root's layout_ attributes are not applied, so addView
        // gives it the container's default LinearLayout parameters.
        View adView = inflater.inflate(layout_id, null);
        container.addView(adView);
    }

    /***************************create holder *******************/
    public <T extends HolderBase> T createHolder(Class<T> c) {
        // Throws when no row was remembered, meaning neither initViews nor addAdView stored a
        // non-null view.
        if (lastConvertView == null) {
            throw new NullPointerException("lastConvertView is null");
        }
        if (c == null) {
            throw new NullPointerException("class is null");
        }

        T retHolder = null;

        // Classes are matched by identity, not by subtype, and any class other than the three
        // inner holders returns null. Each unchecked cast holds because its branch builds exactly
        // the class c.
        if (c == SplitTextAdHolder.class) {
            retHolder = (T) new SplitTextAdHolder(lastConvertView);
        } else if (c == BigImgAdHolder.class) {//大图
            retHolder = (T) new BigImgAdHolder(lastConvertView);
        } else if (c == ThreeAdsHolder.class) {
            retHolder = (T) new ThreeAdsHolder(lastConvertView);
        }
        return retHolder;
    }


    /***************************图文文字广告holder*****************/
    public class SplitTextAdHolder extends HolderBase {

        public View rootView;
        // 左侧文字
        public AutoSplitTextView leftText;
        // 右侧图片
        public GalleryListRecyclingImageView rightImage;
        // 推广标记
        public TextView advLabel;

        public SplitTextAdHolder(View itemView) {
            super(itemView);
        }

        @Override
        void initViews(View itemView) {
            // leftText expects an AutoSplitTextView under channel_left_text, whereas
            // ThreeAdsHolder reads that same id as a plain TextView. rootView uses the same id in
            // all three inner holders.
            rootView = itemView.findViewById(R.id.channel_list_new_item_root);
            // 左侧文字
            leftText = (AutoSplitTextView)itemView
                    .findViewById(R.id.channel_left_text);
            // 右侧图片
            rightImage = (GalleryListRecyclingImageView)itemView
                    .findViewById(R.id.channel_right_image);

            advLabel = (TextView) itemView
                    .findViewById(R.id.adv_label);
        }
    }
    /***************************图文文字广告holder*****************/


    /***************************banner广告holder*******************/
    public class BigImgAdHolder extends HolderBase {
        // 根节点
        public View rootView;
        // 顶部文字
        public TextView topText;
        // 全图
        public GalleryListRecyclingImageView bigImage;
        // 推广标记
        public TextView advLabel;

        public BigImgAdHolder(View itemView) {
            super(itemView);
        }

        @Override
        void initViews(View itemView) {
            rootView = itemView.findViewById(R.id.channel_list_new_item_root);
            // 顶部文字
            topText = (TextView)itemView
                    .findViewById(R.id.img_ad_top_text);
            // 全图
            bigImage = (GalleryListRecyclingImageView)itemView
                    .findViewById(R.id.big_img_ad);

            advLabel = (TextView)itemView
                    .findViewById(R.id.adv_label);
        }
    }

    /***************************3图广告holder*******************/
    public class ThreeAdsHolder extends HolderBase {
        //根节点
        public View rootView;
        //左标题
        public TextView leftText;
        // 广告图片
        public GalleryListRecyclingImageView adImage1;
        public GalleryListRecyclingImageView adImage2;
        public GalleryListRecyclingImageView adImage3;
        // 推广标识
        public TextView advLabel;

        public ThreeAdsHolder(View itemView) {
            super(itemView);
        }

        @Override
        void initViews(View itemView) {
            rootView = itemView.findViewById(R.id.channel_list_new_item_root);
            // 左侧文字
            leftText = (TextView)itemView
                    .findViewById(R.id.channel_left_text);
            advLabel = (TextView)itemView
                    .findViewById(R.id.adv_label);
            // 图片
            adImage1 = (GalleryListRecyclingImageView)itemView
                    .findViewById(R.id.baiduad_three_ads_ad1);
            adImage2 = (GalleryListRecyclingImageView)itemView
                    .findViewById(R.id.baiduad_three_ads_ad2);
            adImage3 = (GalleryListRecyclingImageView)itemView
                    .findViewById(R.id.baiduad_three_ads_ad3);
        }

        /**
         * Maps positions 0, 1 and 2 to adImage1, adImage2 and adImage3. Any other position, for
         * example 3 or -1, falls back to adImage1, so a fourth image index would draw into the
         * first view.
         */
        public GalleryListRecyclingImageView getImageView(int position) {
            GalleryListRecyclingImageView ret = adImage1;
            switch (position) {
                case 0:
                    ret = adImage1;
                    break;
                case 1:
                    ret = adImage2;
                    break;
                case 2:
                    ret = adImage3;
                    break;
                default:
                    ret = adImage1;
                    break;
            }
            return ret;

        }
    }
}
