/*
 * Builds search URLs for each result type, queues the HTTP requests, and supplies the list adapter
 * that shows the results. The type given to the constructor picks the adapter: 1 for
 * subscriptions, 10 for the combined subscription list, and any other value for channel items. It
 * also sets the page id that exposure statistics are tagged with. load uses the same type to
 * choose the URL builder, the response class and the parser. Each fetch method URL-encodes the
 * keyword as UTF-8, formats it into an AppConfig template, appends paging where the template does
 * not take it, and passes the result through UrlBuilder.build. The subscription adapters bind rows
 * through ItemViewHolder, show each row's stored subscription state as a follow icon, and
 * subscribe or unsubscribe through SubscribeManager when tapped.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.DetailSearchVideo;
import com.tortemex.news2.bean.SearchResultItemBean;
import com.tortemex.news2.bean.SearchSubscriptionItemBean;
import com.tortemex.news2.bean.SearchSubscriptionItemNewBean;
import com.tortemex.news2.bean.SearchSubscriptionList;
import com.tortemex.news2.bean.SearchSubscriptionNewList;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchResultController {

    /**
     * Used for theme attributes, colours and the push-guide dialog. When it implements
     * ItemActionListener, it also receives taps on subscription rows.
     */
    private Context context;
    private AbstractListAdapter adapter;
    /**
     * Set through setQuery. While it is null or empty, ChannelListAdapter leaves titles
     * unhighlighted.
     */
    private String query;
    private String keyword;
    //频道类型
    private int type;
    /**
     * Left null for type 1. Both exposure reporters send nothing while it is empty, and
     * SubscriptionAdapter reports no exposures at all.
     */
    private String pageId;
    // item点击接口
    public interface ItemActionListener {
        /**
         * The hosting context implements this to receive taps on a subscription row, along with
         * that row's bean and adapter position.
         */
        public void onItemAction(Object item, int position);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param type    类型通过其实例化不同的适配器
     */
    public SearchResultController(Context context, int type, String keyword) {
        // Any type other than 1 or 10, including 0, 2, 4, 8 and 9, falls through to
        // ChannelListAdapter with the srhtab_v page id. Type 10 gets the combined-list adapter
        // with the srhtab_sub page id.
        this.context = context;
        this.keyword = keyword;
        this.type = type;
        if (type == 1) {
            adapter = new SubscriptionAdapter(context);
        } else if (type == 10) {
            adapter = new SubscriptionNewAdapter(context);
            pageId = StatisticUtil.SpecialPageId.srhtab_sub.toString();
        } else {
            adapter = new ChannelListAdapter(context);
            pageId = StatisticUtil.SpecialPageId.srhtab_v.toString();
        }
    }


    /**
     * 加载列表数据的方法
     *
     * @param url      URL
     * @param page     页面
     * @param iCount   内容数量
     * @param callback 回调用于操作返回数据
     */
    public void load(String url, int page, int iCount, RequestCallback callback) {
        // The url argument is passed to the fetch methods as the keyword to encode, not as a
        // finished address. Types 0, 8 and 9 share the ChannelListUnit class and parser and differ
        // only in the URL that loadByType picks. Type 2 expects a ChannelListUnits response. A
        // type with no case, such as 3, queues nothing and the callback is never handed to a
        // request.
        switch (type) {
            case 2:
                IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                                fetchUnitList(url, page, iCount),
                                callback,
                                ChannelListUnits.class,
                                ApiUrls.channelListParser(),
                                false, 259, true
                        )
                );
                break;
            case 8:
            case 0:
                IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                                loadByType(type, url, page, iCount),
                                callback,
                                ChannelListUnit.class,
                                ApiUrls.channelListUnitParser(),
                                false, 259, true
                        )
                );
                break;
            case 9:
                IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                                loadByType(type, url, page, iCount),
                                callback,
                                ChannelListUnit.class,
                                ApiUrls.channelListUnitParser(),
                                false, 259, true
                        )
                );
                break;
            // Types 1 and 10 build the same URL through fetchSubscriptionList but parse into
            // different list classes. Each must match the adapter the constructor chose for that
            // type.
            case 1:
                IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                                fetchSubscriptionList(url, page, iCount),
                                callback,
                                SearchSubscriptionList.class,
                                ApiUrls.searchSubscriptionParser(),
                                false, 259, true
                        )
                );
                break;
            case 10:
                IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                                fetchSubscriptionList(url, page, iCount),
                                callback,
                                SearchSubscriptionNewList.class,
                                ApiUrls.searchSubscriptionNewParser(),
                                false, 259, true
                        )
                );
                break;
            // The video template takes only the encoded key and the page number, so iCount is not
            // sent for this type.
            case 4:
                IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                                fetchVideoList(url, page, iCount),
                                callback,
                                DetailSearchVideo.class,
                                ApiUrls.detailSearchVideoParser(),
                                false, 259, true
                        )
                );
                break;
        }
    }

    /**
     * 三种类型中选择一种
     *
     * @param type   类型
     * @param url    地址
     * @param page   页数
     * @param iCount 内容数量
     * @return 通过url得到的地址
     */
    private String loadByType(int type, String url, int page, int iCount) {
        // Returns null for any type other than 0, 8 or 9. load calls it only with those three
        // types.
        String urlLoad = null;
        switch (type) {
            case 0:
                urlLoad = fetchChannelList(url, page, iCount);
                break;
            case 8:
                urlLoad = fetchFeedList(url, page, iCount);
                break;
            case 9:
                urlLoad = fetchSubjectList(url, page, iCount);
                break;
        }
        return urlLoad;
    }

    /**
     * 封装URL得到一个新的URL
     */
    public String fetchChannelList(String keyWord, int page, int iCount) {
        // The URL starts as an empty string, so an encoding or formatting failure inside the try
        // returns "" rather than null.
        String url = "";
        try {
            // The encoded keyword is placed into the AppConfig.networkType template, then paging
            // is appended. For example, keyword "a b", page 2 and iCount 20 become the template
            // filled with "a+b", followed by "&page=2&n=20".
            url = UrlBuilder.build(String.format(AppConfig.networkType, URLEncoder.encode(keyWord, "UTF-8")) + "&page=" + page + "&n=" + iCount);
        } catch (Exception ignored) {
        }
        return url;
    }

    /**
     * 封装url。得到新的SubjectList
     */
    public String fetchSubjectList(String keyWord, int page, int iCount) {
        String url = "";
        try {
            // Follows the same pattern as fetchChannelList, using the AppConfig.osVersion
            // template, and load uses it for type 9. For key "x", page 1 and iCount 10, the part
            // after the template is "&page=1&n=10".
            url = UrlBuilder.build(String.format(AppConfig.osVersion, URLEncoder.encode(keyWord, "UTF-8")) + "&page=" + page + "&n=" + iCount);
        } catch (Exception ignored) {
        }
        return url;
    }

    /**
     * 封装URL为VideoList,得到一个新的Video地址
     */
    public String fetchVideoList(String key, int page, int iCount) {
        String url = "";
        try {
            // The page fills the template's second format slot directly instead of being appended.
            // Unlike the other builders, this one prints the exception before returning "".
            url = UrlBuilder.build(String.format(AppConfig.deviceModel, URLEncoder.encode(key, "UTF-8"), page));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 封装URL得到新的ListUnit
     */
    public String fetchUnitList(String key, int page, int iCount) {
        String url = "";
        try {
            // load uses this for type 2. The template receives only the encoded key, and the
            // paging parameters are appended after formatting.
            url = UrlBuilder.build(String.format(AppConfig.appChannelCode, URLEncoder.encode(key, "UTF-8")) + "&page=" + page + "&n=" + iCount);
        } catch (Exception ignored) {
        }
        return url;
    }

    /**
     * 封装URL得到信息流，种子站list
     */
    public String fetchFeedList(String key, int page, int iCount) {
        String url = "";
        try {
            // load uses this for type 8, through loadByType. The encoding and paging steps match
            // fetchChannelList, but the template is AppConfig.screenResolution.
            url = UrlBuilder.build(String.format(AppConfig.screenResolution, URLEncoder.encode(key, "UTF-8")) + "&page=" + page + "&n=" + iCount);
        } catch (Exception ignored) {
        }
        return url;
    }

    /**
     * 封装URL得到新的SubscriptionList
     */
    public String fetchSubscriptionList(String key, int page, int iCount) {
        String url = "";
        try {
            // The AppConfig.carrierName template receives three values in this order: the encoded
            // key, the page as a string, and iCount.
            url = UrlBuilder.build(String.format(AppConfig.carrierName, URLEncoder.encode(key, "UTF-8"), page + "", iCount));
        } catch (Exception ignored) {
        }
        return url;
    }

    /**
     * 得到Adapter
     */
    public AbstractListAdapter getAdapter() {
        // Returns the adapter chosen in the constructor. The field is never reassigned, so its
        // concrete class follows the constructor's type for the controller's whole life.
        return adapter;
    }

    /**
     * 不含SubscriptionAdapter的AbstractListAdapter
     */
    class ChannelListAdapter extends AbstractListAdapter<ChannelItemBean> {

        /**
         * Starts with an empty item list, so the adapter can be attached before any results
         * arrive.
         */
        public ChannelListAdapter(Context context) {
            super(context);
            this.items = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            // Each bean's adapter type is used directly as its view type. ListView requires it to
            // fall between 0 and 50 to stay below getViewTypeCount.
            return getItem(position).getAdapterType();
        }

        @Override
        public int getViewTypeCount() {
            // Fixed at 51 view types. Every value returned by getItemViewType must lie in 0..50.
            return 51;
        }

        @Override
        protected int getLayoutId(int position) {
            // The same adapter type picks the delegate that provides this row's layout and that
            // later binds the row in bindView.
            return ChannelListDelegate.getDelegate(getItem(position).getAdapterType()).getLayoutResId();
        }

        @Override
        protected void bindView(int position, View view) {
            ChannelItemBean item = getItem(position);
            // Highlighting is skipped for type 2 and when the query is empty. Comparing against
            // the query stored on the item means the title is rewritten once per query, so
            // rebinding a recycled row does not colour an already highlighted title again.
            if (2 != type && !TextUtils.isEmpty(query) && !query.equals(item.getQuery())) {
                item.setQuery(query);
                //替换高亮
                item.setTitle(SearchResultItemBean.addColorForQueryInText(query, item.getTitle()));
            }
            ChannelListDelegate.getDelegate(item.getAdapterType()).bindView(context, view, position, getItem(position), null);
            reportExposure(getItem(position), position);
        }

        private void reportExposure(final ChannelItemBean bean, int position) {
            String src = "";
            // src becomes the subscription's category id only when the subscription exists, has a
            // non-empty type that SubscribeManager treats as a category, and has a non-empty
            // cateid. Otherwise it stays "".
            if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getType()) && SubscribeManager.isCategoryType(bean.getSubscribe().getType()) && !TextUtils.isEmpty(bean.getSubscribe().getCateid())) {
                src = bean.getSubscribe().getCateid();
            }
            // An exposure is sent on every bind, so a row scrolled back into view is reported
            // again, with its current position.
            if (!TextUtils.isEmpty(pageId)) {
                NormalExposure.newNormalExposure().addDocID(bean.getStaticId()).addPosition("" + position).addChannelStatistic(pageId).addEditorType(bean.getReftype()).addRecomToken(bean.getRecomToken()).addXtoken(bean.getXtoken()).addSimid(bean.getSimId()).addBsId(bean.getBs()).addSrc(src).addPayload(bean.getPayload()).addPagetype(InfoFlowUtils.getPageType(bean.getLink().getType())).start();
            }
        }

        @Override
        public void load() {
            // This only empties the list and redraws it; nothing is fetched here. Requests are
            // queued through the controller's load method.
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 加入SubscriptionAdapter之后的AbstractListAdapter
     */
    public class SubscriptionAdapter extends AbstractListAdapter<SearchSubscriptionItemBean> {

        /**
         * Set to true after a subscribe or unsubscribe from this list succeeds.
         */
        private boolean needRefresh = false;

        public SubscriptionAdapter(Context context) {
            super(context);
            this.items = new ArrayList<>();
        }

        @Override
        protected int getLayoutId(int position) {
            // Every row uses one layout, so this adapter needs no view-type overrides.
            return R.layout.ifeng_search_subscription_detail_checkout_item;
        }

        @Override
        protected void bindView(int position, View view) {
            // fromView reuses the holder stored in the view's tag, so child views are looked up
            // only the first time a row view is bound.
            final ItemViewHolder holder = ItemViewHolder.fromView(view);
            final int p = position;
            final SearchSubscriptionItemBean item = getItem(position);
            bindView(holder, item, p);

        }

        private void bindView(final ItemViewHolder holder, final SearchSubscriptionItemBean item, final int position) {
            holder.dividerLine.setVisibility(View.VISIBLE);

            //频道名称
            TypedValue tv = new TypedValue();
            // One TypedValue is reused for both colour attributes, so each resolveAttribute must
            // be followed by its own getColor before the next lookup overwrites resourceId.
            context.getTheme().resolveAttribute(R.attr.channel_name_attr, tv, true);
            holder.channelName.setTextColor(context.getResources().getColor(tv.resourceId));
            holder.channelName.setText(item.getCatename());

            //频道简介
            holder.channelDesc.setText(item.getDescription());
            context.getTheme().resolveAttribute(R.attr.channel_desc_attr, tv, true);
            holder.channelDesc.setTextColor(context.getResources().getColor(tv.resourceId));

            //判断是否订阅到订阅存储中
            item.setChecked(SubscribeManager.isSubscribed(item.getCateid()));
            //判断是订阅的icon样式
            if (item.isChecked()) {
                // The *_night drawables are chosen whenever AppConfig.isNightMode is true.
                if (AppConfig.isNightMode) {
                    holder.channelCheckbox.setImageResource(R.drawable.icon_followed_night);
                } else {
                    holder.channelCheckbox.setImageResource(R.drawable.icon_followed_normal);
                }
            } else {
                if (AppConfig.isNightMode) {
                    holder.channelCheckbox.setImageResource(R.drawable.icon_follow_night);
                } else {
                    holder.channelCheckbox.setImageResource(R.drawable.icon_follow_normal);
                }
            }

            // context never changes, so either every row gets this listener or none does.
            if (context instanceof ItemActionListener) {
                // The listener captures the item and position from this bind, so a recycled row
                // reports the item it currently shows.
                holder.itemSelect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ((ItemActionListener) context).onItemAction(item, position);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            //给订阅部分绑定点击事件
            holder.checkBoxContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // A tap on a row without a cateid is ignored. The subscription state is read
                    // again at tap time rather than taken from item.isChecked, so changes made
                    // since binding are respected.
                    final String cateid = item.getCateid();
                    if (!TextUtils.isEmpty(cateid)) {
                        final boolean subscribed = SubscribeManager.isSubscribed(cateid);
                        // updateFollowView is called with true before the request and with false
                        // in both callbacks, so the icon goes through the same bracket whether the
                        // request succeeds or fails.
                        SubscribeManager.updateFollowView(holder.channelCheckbox, subscribed, true);

                        SubscribeManager.SubscribeCallback callBack = new SubscribeManager.SubscribeCallback() {

                            @Override
                            public void loadComplete() {
                                // subscribed holds the state before the tap. false means this was
                                // a subscribe, which leads to the followed icon, the btnsub action
                                // and the push-guide dialog. true means an unsubscribe, which
                                // leads to the follow icon and the btnunsub action.
                                SubscribeManager.updateFollowView(holder.channelCheckbox, subscribed, false);
                                setNeedRefresh(true);
                                ActionStatistic.Builder builder = new ActionStatistic.Builder()
                                        .addId(cateid)
                                        .addPty(StatisticUtil.StatisticPageType.search.toString());
                                //订阅
                                if (!subscribed) {
                                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                                    if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_followed_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_followed_normal);
                                    }
                                    //弹出提示框
                                    PushGuideManager pushGuideManager = new PushGuideManager(context);
                                    pushGuideManager.showSubscribeDialog();
                                } else {
                                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                                    if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_follow_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_follow_normal);
                                    }
                                }
                                // The statistic is sent only on success. It carries the category
                                // id and the search page type.
                                builder.builder().runStatistics();
                            }

                            @Override
                            public void loadFail() {
                                // On failure the icon returns to the state captured in subscribed
                                // before the tap, in the matching day or night style.
                                SubscribeManager.updateFollowView(holder.channelCheckbox, subscribed, false);
                                if (subscribed) {
                                    if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_followed_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_followed_normal);
                                    }
                                } else {
                                    if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_follow_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_follow_normal);
                                    }
                                }

                            }
                        };

                        // Both calls pass the item's own type. The combined-list adapter instead
                        // sends the catetype for "sub" items.
                        if (subscribed == true) {
                            SubscribeManager.unsubscribe(item.getCateid(),
                                    true, item.getType(), callBack);
                        } else {
                            SubscribeManager.subscribe(item.getCateid(),
                                    true, item.getType(), callBack);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            //初始化视图部分
            if (TextUtils.isEmpty(item.getLogo())) {
                // A row without a logo hides both the image and its background. A recycled row
                // that has a logo sets both visible again in the else branch.
                holder.thumbnail.setVisibility(View.GONE);
                holder.thumbnailBg.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnailBg.setVisibility(View.VISIBLE);
                IfengNewsApp.getImageLoader().loadImage(new ImageRequest(
                        item.getLogo(),
                        holder.thumbnail,
                        Drawable.class,
                        258,
                        context
                ));
            }
        }

        @Override
        public void load() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public void reset() {
            // 更新订阅选中状态
            for (SearchSubscriptionItemBean bean : items) {
                // Recomputes each checked flag from stored subscription state, then redraws.
                // bindView recomputes the flag too, so the redraw shows current icons.
                bean.setChecked(SubscribeManager.isSubscribed(bean.getCateid()));
            }
            notifyDataSetChanged();
        }

        public void setNeedRefresh(boolean needRefresh) {
            this.needRefresh = needRefresh;
        }
    }

    /**
     * 联合接口的Adapter
     */
    public class SubscriptionNewAdapter extends AbstractListAdapter<SearchSubscriptionItemNewBean> {

        private boolean needRefresh = false;

        public SubscriptionNewAdapter(Context context) {
            super(context);
            this.items = new ArrayList<>();
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.ifeng_search_subscription_detail_checkout_item_new;
        }

        @Override
        protected void bindView(int position, View view) {
            final ItemViewHolder holder = ItemViewHolder.fromView(view);
            final int p = position;
            final SearchSubscriptionItemNewBean item = getItem(position);
            bindView(holder, item, p);
            // Unlike SubscriptionAdapter, this adapter reports an exposure on every bind whenever
            // pageId is set.
            reportExposure(getItem(position), position);
        }

        /**
         * 搜索专题页面曝光
         */
        private void reportExposure(final SearchSubscriptionItemNewBean bean, int position) {
            // Only a type of exactly "sub" is reported with the sub page type. Any other type,
            // including null or empty, is reported as ph. In both cases the doc id is "ph_" plus
            // the item id, so id 42 becomes "ph_42".
            if (!TextUtils.isEmpty(pageId)) {
                String type = bean.getType();
                String pageType;
                if (!TextUtils.isEmpty(type) && "sub".equals(type)) {
                    pageType = StatisticUtil.StatisticPageType.sub.toString();
                } else {
                    pageType = StatisticUtil.StatisticPageType.ph.toString();
                }
                NormalExposure.newNormalExposure().addDocID("ph_" + bean.getId()).addPosition("" + position).addChannelStatistic(pageId).addPagetype(pageType).start();
            }
        }


        /**
         * 关键字高亮
         */
        private Spanned highlightHtml(String str) {
            // The <em> markers are swapped for red font tags only when both the opening and the
            // closing marker occur. For "a<em>b</em>", b is rendered in red. Text without both
            // markers is still parsed as HTML.
            if (!TextUtils.isEmpty(str) && str.contains("<em>") && str.contains("</em>")) {
                str = str.replace("<em>", "<font color=red>").replace("</em>", "</font>");
            }
            return Html.fromHtml(str);
        }

        private void bindView(final ItemViewHolder holder, final SearchSubscriptionItemNewBean item, final int position) {
            holder.dividerLine.setVisibility(View.VISIBLE);

            //频道名称
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.channel_name_attr, tv, true);
            holder.channelName.setTextColor(context.getResources().getColor(tv.resourceId));
            // The name is parsed as HTML so that highlighting shows, while the description below
            // is set as plain text.
            holder.channelName.setText(highlightHtml(item.getName()));

            //频道简介
            holder.channelDesc.setText(item.getDesc());
            context.getTheme().resolveAttribute(R.attr.channel_desc_attr, tv, true);
            holder.channelDesc.setTextColor(context.getResources().getColor(tv.resourceId));

            //判断对于的频道是否被订阅，用以显示的图片
            item.setChecked(SubscribeManager.isSubscribed(item.getId()));
            if (item.isChecked()) {
                if (AppConfig.isNightMode) {
                    holder.channelCheckbox.setImageResource(R.drawable.icon_followed_night);
                } else {
                    holder.channelCheckbox.setImageResource(R.drawable.icon_followed_normal);
                }
            } else {
                if (AppConfig.isNightMode) {
                    holder.channelCheckbox.setImageResource(R.drawable.icon_follow_night);
                } else {
                    holder.channelCheckbox.setImageResource(R.drawable.icon_follow_normal);
                }
            }

            // As in SubscriptionAdapter, the listener is attached only when the context implements
            // ItemActionListener. It captures this bind's item and position.
            if (context instanceof ItemActionListener) {
                holder.itemSelect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ((ItemActionListener) context).onItemAction(item, position);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            holder.checkBoxContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    final String id = item.getId();
                    if (!TextUtils.isEmpty(id)) {
                        // The state is read by item id at tap time. A tap on an item with an empty
                        // id does nothing.
                        final boolean subscribed = SubscribeManager.isSubscribed(id);
                        SubscribeManager.updateFollowView(holder.channelCheckbox, subscribed, true);
                        SubscribeManager.SubscribeCallback callBack = new SubscribeManager.SubscribeCallback() {

                            @Override
                            public void loadComplete() {
                                SubscribeManager.updateFollowView(holder.channelCheckbox, subscribed, false);
                                setNeedRefresh(true);
                                ActionStatistic.Builder builder = new ActionStatistic.Builder()
                                        .addId(id)
                                        .addPty(StatisticUtil.StatisticPageType.search.toString());
                                if (!subscribed) {
                                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                                    if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_followed_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_followed_normal);
                                    }
                                    PushGuideManager pushGuideManager = new PushGuideManager(context);
                                    pushGuideManager.showSubscribeDialog();
                                } else {
                                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                                    if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_follow_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_follow_normal);
                                    }
                                }
                                builder.builder().runStatistics();
                            }

                            @Override
                            public void loadFail() {
                                SubscribeManager.updateFollowView(holder.channelCheckbox, subscribed, false);
                                if (subscribed) {
                                    if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_followed_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_followed_normal);
                                    }
                                } else {
                                    if (AppConfig.isNightMode) {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_follow_night);
                                    } else {
                                        holder.channelCheckbox.setImageResource(R.drawable.icon_follow_normal);
                                    }
                                }
                            }
                        };
                        // For "sub" items the type sent is the catetype; other items send their
                        // own type. For example, a "sub" item with catetype weMedia is subscribed
                        // with type weMedia.
                        String type = item.getType();
                        if ("sub".equals(item.getType())) {
                            type = item.getCatetype();
                        }
                        if (subscribed == true) {
                            SubscribeManager.unsubscribe(item.getId(),
                                    true, type, callBack);
                        } else {
                            SubscribeManager.subscribe(item.getId(),
                                    true, type, callBack);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            //初始化视图
            if (TextUtils.isEmpty(item.getLogo())) {
                holder.thumbnail.setVisibility(View.GONE);
                holder.thumbnailBg.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnailBg.setVisibility(View.VISIBLE);
                IfengNewsApp.getImageLoader().loadImage(new ImageRequest(
                        item.getLogo(),
                        holder.thumbnail,
                        Drawable.class,
                        258,
                        context
                ));
            }

            // The extra icon is shown only for "sub" items whose catetype is weMedia. Every other
            // row hides it, so a recycled view does not keep it.
            if ("sub".equals(item.getType())) {
                if ("weMedia".equals(item.getCatetype())) {
                    holder.weMediaIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.weMediaIcon.setVisibility(View.GONE);
                }
            } else {
                holder.weMediaIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void load() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public void reset() {
            // 更新订阅选中状态
            for (SearchSubscriptionItemNewBean bean : items) {
                bean.setChecked(SubscribeManager.isSubscribed(bean.getId()));
            }
            notifyDataSetChanged();
        }

        public void setNeedRefresh(boolean needRefresh) {
            this.needRefresh = needRefresh;
        }
    }

    /**
     * Takes effect the next time a ChannelListAdapter row binds. Rows already shown are not
     * redrawn here.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Caches the child view lookups for a subscription row. findViewById leaves a field null when
     * its id is absent from the layout, and SubscriptionAdapter never touches weMediaIcon.
     */
    static class ItemViewHolder {
        public ImageView thumbnailBg;
        public ImageView thumbnail;
        public TextView channelName;
        public TextView channelDesc;
        public RelativeLayout checkBoxContent;
        public ImageView dividerLine;
        public ImageView channelCheckbox;
        public LinearLayout itemSelect;
        public ImageView weMediaIcon;

        public static ItemViewHolder fromView(View view) {
            // The holder is stored as the view's tag on the first bind, so any other object set as
            // a row's tag would make this cast fail.
            ItemViewHolder out = (ItemViewHolder) view.getTag();
            if (out == null) {
                out = new ItemViewHolder();
                out.thumbnailBg = (ImageView) view.findViewById(R.id.thumbnail_bg);
                out.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                out.channelName = (TextView) view.findViewById(R.id.channel_name);
                out.channelDesc = (TextView) view.findViewById(R.id.channel_desc);
                out.checkBoxContent = (RelativeLayout) view.findViewById(R.id.check_box_content);
                out.dividerLine = (ImageView) view.findViewById(R.id.divider_line);
                out.channelCheckbox = (ImageView) view.findViewById(R.id.channel_checkbox);
                out.itemSelect = (LinearLayout) view.findViewById(R.id.item_select);
                out.weMediaIcon = (ImageView) view.findViewById(R.id.we_media_icon);
                view.setTag(out);
            }
            return out;
        }
    }
}
