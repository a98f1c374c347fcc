/*
 * Base for the video list holders. It keeps the inflated row, finds child views, reports
 * exposures, and binds ad tags and images with placeholders. Subclasses set itemView in their
 * constructors before these helpers are used.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.video_module.domain.HomeVideoBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

class VideoItemHolder2 {
    protected View itemView;

    public View getItemView() {
        return itemView;
    }

    /**
     * Unchecked cast whose type comes from the assignment target, so a view of another class fails
     * with ClassCastException at the caller.
     */
    protected <T extends View> T findView(View root, int viewId) {
        return (T) root.findViewById(viewId);
    }

    /**
     * A null bean reports nothing. An ad carrying an adId is reported as an ad exposure with that
     * id and the ad's own position. Every other bean, including an ad without an adId, is reported
     * as a normal exposure with "video_" plus infoId and a position from buildPosition.
     */
    protected void reportExposure(HomeVideoBean bean, int listPosition, String channelStatistic, boolean isLeft) {
        if (bean != null) {

            String docId;
            String position;
            String editorType;


            if (VideoTypeChecker.isAnyAdType(bean.memberType)) {

                if (!TextUtils.isEmpty(bean.adId)) {

                    docId = bean.adId;
                    position = bean.adPos;
                    editorType = "ad";

                } else {

                    docId = "video_" + bean.infoId;
                    position = buildPosition(listPosition, isLeft);
                    editorType = "editor";
                }
            } else {

                docId = "video_" + bean.infoId;
                position = buildPosition(listPosition, isLeft);
                editorType = "editor";
            }

            if (TextUtils.equals("ad", editorType)) {

                AdExposure.Builder builder = AdExposure.newAdExposure()
                        .addDocID(docId)
                        .addPosition(position)
                        .addChannelStatistic(channelStatistic);

                builder.start();

            } else if(TextUtils.equals("editor", editorType)) {

                NormalExposure.Builder builder = NormalExposure.newNormalExposure()
                        .addDocID(docId)
                        .addPosition(position)
                        .addChannelStatistic(channelStatistic);

                builder.start();

            }
        }
    }

    /**
     * Rows are numbered from 1 and the side is the suffix; for example, row 0 gives "1_0" on the
     * left and "1_1" on the right.
     */
    protected String buildPosition(int listPosition, boolean isLeft) {
        if (isLeft) {
            return (listPosition + 1) + "_0";
        } else {
            return (listPosition + 1) + "_1";
        }
    }

    /**
     * Non-ad beans and null get an empty, hidden tag. An ad with an adId shows its own tag text,
     * or 广告 when that is empty, only if adTagShow is "1". An ad without an adId always shows 广告.
     */
    protected void bindAdTag(TextView tagView, HomeVideoBean bean) {

        boolean visible = false;
        String text = "";

        if (bean != null && VideoTypeChecker.isAnyAdType(bean.memberType)) {

            if (!TextUtils.isEmpty(bean.adId)) {

                visible = "1".equalsIgnoreCase(bean.adTagShow);
                text = TextUtils.isEmpty(bean.adTag)? "广告" : bean.adTag;

            } else {

                visible = true;
                text = "广告";
            }
        }

        tagView.setText(text);
        tagView.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty url shows a 16:9 placeholder, using the night drawable when
     * AppConfig.isNightMode is set.
     */
    protected void bindImage(GalleryListRecyclingImageView image, String url) {

        if (!TextUtils.isEmpty(url)) {
            image. setImageUrl(url);
        } else {
            image.setImageResource(AppConfig.isNightMode? R.drawable.default_img_mid_ratio_sixteen_nine_night :
                    R.drawable.default_img_mid_ratio_sixteen_nine_day);
        }
    }

    /**
     * Same as bindImage, but with the big 16:9 placeholder.
     */
    protected void bindBigImage(GalleryListRecyclingImageView image, String url) {

        if (!TextUtils.isEmpty(url)) {
            image.setImageUrl(url);
        } else {
            image.setImageResource(AppConfig.isNightMode? R.drawable.default_img_big_ratio_sixteen_nine_night :
                    R.drawable.default_img_big_ratio_sixteen_nine_day);
        }
    }

    /**
     * Same pattern, with the 3:4 placeholder used for account icons.
     */
    protected void bindThreeFourImage(GalleryListRecyclingImageView image, String url) {
        if (!TextUtils.isEmpty(url)) {
            image.setImageUrl(url);
        } else {
            image.setImageResource(AppConfig.isNightMode? R.drawable.default_img_ratio_three_four_night :
                    R.drawable.default_img_ratio_three_four_day);
        }
    }

}
