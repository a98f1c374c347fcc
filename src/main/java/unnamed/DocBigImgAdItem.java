/*
 * Renders one large-image advertisement row in a document detail list and reports its exposure and
 * clicks. renderConvertView reuses a view holder kept in the row view's tag. It hides the content
 * when there is no data or the ad is marked as an error, and otherwise fills in the thumbnail and
 * title. Each render with data sends an exposure record keyed by the ad id, the position id and
 * the document id from the shared DocDetailState. The click listener opens the ad link, fires its
 * async click URLs and records both a click exposure and an action event.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class DocBigImgAdItem extends AdapterItem<ChannelItemBean> {

    /**
     * Shared page state, which may be null; then the exposure and click records carry a null
     * channel statistic and the action detail gets an empty ch value.
     */
    DocDetailState detailState;

    public DocBigImgAdItem(ChannelItemBean item, DocDetailState detailState) {
        super(item);
        this.detailState = detailState;
    }

    @Override
    public int getResource() {
        return R.layout.doc_big_img_ad_layout;
    }

    @Override
    public int getItemViewType() {
        return 52;
    }

    @Override
    public boolean isEnabled() {
        // Reports the row as not enabled; taps are handled by the listener that renderConvertView
        // attaches to the row view.
        return false;
    }

    @Override
    public void renderConvertView(final Context context, View convertView, int position, String catId) {
        // The holder is cached in the view tag so recycled views skip the findViewById lookups; a
        // fresh view has no tag and gets a new holder.
        BigImgAdHolder holder = (BigImgAdHolder) convertView.getTag();
        if (holder == null) {
            holder = new BigImgAdHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        if (getData() == null) {
            holder.contentWrap.setVisibility(View.GONE);
        } else {
            final ChannelItemBean data = getData();
            String documentId = detailState != null ? detailState.getDocumentId() : null;
            // Exposure is recorded on every render with data, before the error check, so error ads
            // are counted here too.
            AdExposure.newAdExposure()
                    .addDocID(data.getAdId())
                    .addPosition(data.getPid())
                    .addChannelStatistic(documentId)
                    .start();
            // Error ads stay hidden but still report exposure by position id through
            // trackAdExposure.
            if (getData().isErrorAd()) {
                holder.contentWrap.setVisibility(View.GONE);
                StatisticUtil.trackAdExposure(getData().getPid(), context);
            } else {
                holder.contentWrap.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(getData().getThumbnail())) {
                    holder.bigImage.setImageUrl(getData().getThumbnail());
                } else {
                    // Clearing the drawable keeps a recycled view from showing the previous row's
                    // image.
                    holder.bigImage.setImageDrawable(null);
                }
                holder.adTitle.setText(getData().getTitle());

                // Submits the ad's pv URLs together with its ad and position ids; the last
                // argument is passed as null.
                StatisticUtil.submitConditional(getData().getAdId(), getData().getPid(),
                        getData().getPvurls(), getData().getAdpvurl(), null);

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Extension extension = getData().getLink();
                        DeepLinkRouter.startExtension(context, extension);
                        extension.setADType(true);
                        ChannelItemBinder.downloadUrlsInBackground(extension.getAsync_click());
                        // The document id is read again at click time, so it reflects the state
                        // when the row is tapped, not when it was rendered.
                        String documentId = detailState != null ? detailState.getDocumentId() : null;
                        AdClickExposure.newAdClickExposure()
                                .addDocID(getData().getAdId())
                                .addPosition(getData().getPid())
                                .addChannelStatistic(documentId)
                                .start();
                        // Builds the detail as loc=<pid>$id=<adId>$ch=<documentId>, with an empty
                        // ch when there is no document id; e.g. pid 7 and ad 9 with no document
                        // give loc=7$id=9$ch=.
                        StringBuilder actionDetail = new StringBuilder();
                        actionDetail.append("loc=").append(getData().getPid());
                        actionDetail.append("$id=").append(getData().getAdId());
                        actionDetail.append("$ch=").append(TextUtils.isEmpty(documentId) ? "" : documentId);
                        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick,
                                actionDetail.toString());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

    /**
     * Caches the three child views of the ad layout; instances are only created by
     * renderConvertView.
     */
    class BigImgAdHolder {

        public LinearLayout contentWrap;
        public GalleryListRecyclingImageView bigImage;
        public TextView adTitle;

        private BigImgAdHolder() {}

        public void bindViews(View view) {
            contentWrap = (LinearLayout) view.findViewById(R.id.content_wrap);
            bigImage = (GalleryListRecyclingImageView) view.findViewById(R.id.big_image);
            adTitle = (TextView) view.findViewById(R.id.ad_title);
        }
    }
}
