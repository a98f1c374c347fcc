/*
 * Binds an app-download ad row built from a double-image ad, title, app source, ad label, source
 * text and an H5 download text. A constructor flag chooses large mode, where the whole row is
 * hidden when the double-image ad cannot be bound. In the other mode the image view is released
 * and rebound, and the row binds regardless of the result. The H5 text starts a download service
 * when its link is an http or https .apk URL. Ad exposure is reported for the app show type or the
 * ADVERT type.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.service.DownLoadAppService;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.DoubleImgADView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 直径拼图H5 条目 APP类型
 */
public class SwitchLargeAppItem extends ChannelListDelegate implements CallbackAware {
    /**
     * Holder for switch_large_app_item_layout. Its public fields are filled from layout ids in
     * initViews and are null until that runs.
     */
    public class SwitchLargeAppHolder extends BaseViewHolder {
        public AutoSplitTextView titleText;
        public DoubleImgADView bigImageAd;
        public TextView sourceText;
        public TextView downloadIcon;
        public TextView spreadIcon;
        public TextView appSourceText;
        public LinearLayout switchParentLayout;
        public FrameLayout delClickLayout;

        public SwitchLargeAppHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews(View layoutView) {
            titleText = (AutoSplitTextView) layoutView.findViewById(R.id.title_text);
            bigImageAd = (DoubleImgADView) layoutView.findViewById(R.id.big_img_ad);
            sourceText = (TextView) layoutView.findViewById(R.id.source_txt);
            downloadIcon = (TextView) layoutView.findViewById(R.id.download_icon);
            spreadIcon = (TextView) layoutView.findViewById(R.id.spread_icon);
            appSourceText = (TextView) layoutView.findViewById(R.id.app_source);
            switchParentLayout = (LinearLayout)layoutView.findViewById(R.id.switch_parent_layout);
            delClickLayout = (FrameLayout)layoutView.findViewById(R.id.del_click);
        }

        @Override
        public void clearClickListener() {
            super.clearClickListener();
            delClickLayout.setOnClickListener(null);
            bigImageAd.getCachedDrawable();
        }
    }

    private WeakReference<ChannelListener> listenerRef;

    // 打开大图模式
    private boolean useLargeLayout = false;

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object data, Channel channel) {
        bindHolder(context, itemView, (SwitchLargeAppHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    public SwitchLargeAppItem(boolean useLargeLayout){
        this.useLargeLayout = useLargeLayout;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.switch_large_app_item_layout;
    }

    public SwitchLargeAppHolder createHolder(View view){
        return new SwitchLargeAppHolder(view);
    }

    public void bindHolder(Context context, View itemView, SwitchLargeAppHolder holder, int position, Object channelItemBean, Channel channel){
        // 图片部分
        if(useLargeLayout){
            // On a false result the row and delete area are hidden. The early return skips title,
            // source, exposure and delete-button binding.
            boolean result = ChannelItemBinder.bindDoubleImageAd(context,channelItemBean,holder.bigImageAd);
            if(!result) {
                // 获取不到数据时隐藏整个视图
                holder.switchParentLayout.setVisibility(View.GONE);
                holder.delClickLayout.setVisibility(View.GONE);
                return;
            }
            // A recycled holder may still be GONE from an earlier failed bind, so visibility is
            // restored explicitly.
            holder.switchParentLayout.setVisibility(View.VISIBLE);
            holder.delClickLayout.setVisibility(View.VISIBLE);
        }else{
            // The old image content is released before rebinding. The bind result is ignored here,
            // so the rest of the row still binds even without an image.
            holder.bigImageAd.release();
            ChannelItemBinder.bindDoubleImageAd(context,channelItemBean,holder.bigImageAd);
        }

        // title
        ChannelItemBinder.bindClickOpenItemDefault(context,channelItemBean,holder.titleText,channel,itemView,position);
        ChannelItemBinder.bindTitle(context,channelItemBean,holder.titleText);
        // app source
        ChannelItemBinder.bindAppSource(context,channelItemBean,holder.appSourceText,channel);
        // 广告标签
        ChannelItemBinder.bindAttributeTag(context,channelItemBean,holder.spreadIcon);
        // bottom text
        bindH5Text(context,holder.downloadIcon,channelItemBean,channel);
        // The source text is hidden when the item's source is empty.
        bindSource(context, holder.sourceText,channelItemBean, channel);
        // report exposure
        reportAdExposure(channelItemBean, channel);
        // 删除按钮
        ChannelItemBinder.bindDeleteButton(getListener(channel),itemView, channelItemBean,context,position,channel,getListener());
    }

    private void bindH5Text(final Context context,TextView textView,Object channelItemBean,final Channel channel){
        if (channelItemBean instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) channelItemBean;
            // Empty H5 text hides the view and leaves its click state untouched.
            if (TextUtils.isEmpty(bean.getH5text())) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(bean.getH5text());
                // getLink() must be non-null.
                String link = bean.getLink().getAppdownload();
                // A link with an http or https scheme that ends in ".apk" gets a click that starts
                // the download. Any other link, such as one without the .apk suffix, leaves the
                // view non-clickable.
                if ((URLUtil.isHttpUrl(link) || URLUtil.isHttpsUrl(link)) &&
                        link.endsWith(".apk")) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            // The item's async_click URLs are requested in the background before
                            // the download service starts.
                            ChannelItemBinder.downloadUrlsInBackground(bean.getAsync_click());
                            // The download URL and app name are read from the bean again at click
                            // time.
                            startDownloadService(context, bean.getLink().getAppdownload(), bean.getLink().getAppname(),bean.getAdvShowType(), channel);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    textView.setClickable(false);
                }
            }
        }
    }

    private void bindSource(Context context,TextView textView,Object channelItemBean,final Channel channel){
        if (channelItemBean instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) channelItemBean;
            if (TextUtils.isEmpty(bean.getSource())) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(bean.getSource());
            }
        }
    }

    private void reportAdExposure(Object channelItemBean, Channel channel){
        if (channelItemBean != null) {
            // Stays null for data that is not a ChannelItemBean, in which case nothing is
            // submitted.
            String type = null, aid = null, pid = null, advShowType = null;
            ArrayList<String> pvUrlPid=null;//pid所在的收集地址；
            ArrayList<String> adpvurl=null;//pid所在的收集地址；
            if (channelItemBean instanceof ChannelItemBean) {
                ChannelItemBean itemBean = (ChannelItemBean) channelItemBean;
                type = itemBean.getType();
                advShowType = itemBean.getAdvShowType();
                aid = itemBean.getAdId();
                pid = itemBean.getPid();
                pvUrlPid = itemBean.getPvurls();
                adpvurl= itemBean.getAdpvurl();
            }
            // Reports when the show type is app or the type matches the ADVERT abbreviation; the
            // constant-first equals handles null values.
            if (BaseChannelListAds.AdShowType.app
                    .toString().equals(advShowType)
                    || StatisticUtil.ArticleType.ADVERT.getAbbreviation()
                    .equals(type)) {
                StatisticUtil.submitConditional(aid, pid, pvUrlPid, adpvurl, channel);
            }
        }
    }

    /**
     * 下载的方法,启动下载服务
     * @param context 上下文
     * @param link 链接
     * @param appname 应用名
     * @param showType 展示类型
     * @param channel 频道
     * */
    private void startDownloadService(Context context, String link, String appname,String showType,Channel channel) {
        // DownLoadAppService receives the app name, download URL, show type and an autoInstall
        // flag that is always true here.
        Intent intent = new Intent(context, DownLoadAppService.class);
        intent.putExtra("apkName", appname);
        intent.putExtra("downloadUrl", link);
        intent.putExtra("autoInstall",true);
        intent.putExtra("showType", showType);
        context.startService(intent);
    }

    /**
     * Null when unset or when the weakly held listener has been collected.
     */
    public ChannelListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> listener) {
        listenerRef = listener;
    }
}
