/*
 * Renders a topic block in a channel list, choosing one of three layouts from the ChannelItemBean.
 * bindTopic picks the branch: a non-empty news list builds a nested group of child rows, a
 * non-empty docs list builds recommended rows, and otherwise the bean itself is drawn as a single
 * normal row. Every branch rebuilds the holder's itemRoot container and toggles the same set of
 * frame lines and the more view. itemRoot's tag records which news list it currently holds, so
 * only the news branch can skip a rebuild. Expanded topics are remembered in
 * ChannelFragmentFactory.selectedChannelIds, and scheduleUnfold persists that set. ClickHandler
 * serves the more view and the recommended rows, acting on a source string of "list" or "doc".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 专题
 */
public class TopicAdapter extends ChannelListDelegate {

    @Override
    public void bindItem(Context context, View convertView, BaseViewHolder viewHolder, int pos, Object data, Channel channel) {
        bindTopicView(context, convertView, (BigTopicHolder) viewHolder, pos, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.big_topic_wrap;
    }

    /**
     * 专题窗口布局
     *
     * @return ViewHolder
     */
    public BigTopicHolder createHolder(final View convertView) {
        return new BigTopicHolder(convertView);
    }

    /**
     * ListView适配器
     */
    public void bindTopicView(Context context, final View convertView, BigTopicHolder holder, int pos, Object data, Channel channel) {
        // Anything other than a ChannelItemBean returns before the holder is touched.
        if (data == null || !(data instanceof ChannelItemBean)) {
            return;
        }
        final ChannelItemBean itemBean = (ChannelItemBean) data;
        bindTopic(context, holder, itemBean, channel, getListener(channel), pos);

        // The delete button is bound only for the multi-news layout, since getNewsList is empty in
        // the docs and single-row branches.
        if (data != null && !((ChannelItemBean) data).getNewsList().isEmpty()) {
            ChannelItemBinder.bindDeleteButton(getListener(channel), convertView, data, context, pos, channel, null);
        }
    }

    /**
     * The branch order matters: a bean that has both news and docs is shown as news, and docs are
     * used only when the news list is empty.
     */
    private void bindTopic(final Context context, BigTopicHolder holder, final ChannelItemBean itemBean, final Channel channel, final ActionListener listener, int pos) {
        ChannelItemBinder.loadImageWithMode(context, holder.topAd);
        // A top padding of -3 pixels moves the more text up slightly; the padding is set on every
        // bind, whichever branch follows.
        holder.moreText.setPadding(0, -3, 0, 0);
        if (!itemBean.getNewsList().isEmpty()) {  //多条新闻
            bindTopicWithNews(context, holder, itemBean, channel, listener, pos);
        } else if (!itemBean.getDocs().isEmpty()) {   //推荐
            bindTopicWithDocs(context, holder, itemBean, channel, listener, pos);
        } else {
            bindTopicEmpty(context, holder, itemBean, channel, listener, pos);   //单条新闻
        }
    }

    //多条新闻
    private void bindTopicWithNews(final Context context, BigTopicHolder holder, final ChannelItemBean itemBean, final Channel channel, final ActionListener listener, int pos) {
        // This branch shows the frame, the bottom lines and the more view, then styles the header
        // either as a plain title row or as an ad banner, depending on whether an ad picture is
        // set.
        List<ChannelItemBean> snews = itemBean.getNewsList();

        holder.topMsg.setVisibility(View.VISIBLE);
        holder.topDriveLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.bottomDriveLine.setVisibility(View.VISIBLE);
        holder.moreView.setVisibility(View.VISIBLE);

        if (AppConfig.isNightMode) {
            holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.big_topic_layout_padding_color_night));
            holder.moreText.setTextColor(Color.parseColor("#CFCFCF"));
        } else {
            holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.big_topic_layout_padding_color_normal));
            holder.moreText.setTextColor(Color.parseColor("#1a1a1a"));
        }

        // With no ad picture the header is a single title line with its delete controls, and the
        // side lines are hidden.
        if (TextUtils.isEmpty(itemBean.getBigTopicAdPic())) {
            holder.spaceLine.setVisibility(View.VISIBLE);
            holder.topAd.setVisibility(View.GONE);
            holder.leftLine.setVisibility(View.GONE);
            holder.rightLine.setVisibility(View.GONE);
            holder.singleLineContainer.setVisibility(View.VISIBLE);
            holder.title.setText(itemBean.getTitle());
            holder.title.setVisibility(View.VISIBLE);
            holder.deleteWrap.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.singleLineContainer.setOnClickListener(null);
            holder.itemSpace.setVisibility(View.GONE);
            // The tag's text color and background follow night mode, so each theme has its own
            // pair of resources.
            if (AppConfig.isNightMode) {
                holder.singleLineTag.setTextColor(Color.parseColor("#cfcfcf"));
                holder.singleLineTag.setBackgroundResource(R.drawable.hotspot_top_category_shape_night);
            } else {
                holder.singleLineTag.setTextColor(Color.parseColor("#ffffff"));
                holder.singleLineTag.setBackgroundResource(R.drawable.hotspot_top_category_shape);
            }
        } else {
            holder.title.setVisibility(View.GONE);
            holder.singleLineContainer.setVisibility(View.GONE);
            holder.deleteWrap.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);

            holder.topAd.setVisibility(View.VISIBLE);
            holder.itemSpace.setVisibility(View.INVISIBLE);
            holder.spaceLine.setVisibility(View.GONE);

            // The border color from the bean is applied only in day mode. If the string can't be
            // parsed, the exception is swallowed and the lines keep the colors they already have.
            if (!AppConfig.isNightMode) {
                try {
                    String colorStr = itemBean.getBigTopicBorderColor();
                    int color = Color.parseColor(colorStr);
                    holder.leftLine.setBackgroundColor(color);
                    holder.rightLine.setBackgroundColor(color);
                    holder.bottomLine.setBackgroundColor(color);
                } catch (Exception e) {
                }
            }
            holder.topLine.setVisibility(View.GONE);
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.topAd.setImageUrl(itemBean.getBigTopicAdPic());
            // The old ad click is cleared first because the holder is reused; a null ad URL
            // therefore leaves the banner with no click.
            holder.topAd.setOnClickListener(null);
            if (itemBean.getBigTopicAdUrl() != null) {
                final String adUrl = itemBean.getBigTopicAdUrl();
                holder.topAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        Intent intent = new Intent(context, MallDetailActivity.class);
                        intent.setAction("action.com.ifeng.news2.from_app");
                        intent.putExtra("URL", adUrl);
                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        // The label differs between the plain-title layout and the ad-banner layout.
        if (TextUtils.isEmpty(itemBean.getBigTopicAdPic())) {
            holder.moreText.setText(R.string.big_topic_new_more);
        } else {
            holder.moreText.setText(R.string.big_topic_more);
        }

        if (AppConfig.isNightMode) {
            holder.moreText.setTextColor(Color.parseColor("#CFCFCF"));
        } else {
            holder.moreText.setTextColor(Color.parseColor("#1a1a1a"));
        }
        holder.moreArrow.setImageResource(R.drawable.big_topic_more_small_new);

        // The tag holds the String form of the news list's hashCode. When it matches, the child
        // rows are already built for this list and are left alone, along with the more listener
        // set on that earlier pass. The other two branches set the tag to null, so returning to
        // this branch always rebuilds.
        Object tag = holder.itemRoot.getTag();
        String oldHashCode = tag instanceof String ? ((String) tag) : "";
        String newHashCode = String.valueOf(snews.hashCode());
        if (!newHashCode.equals(oldHashCode)) {
            holder.itemRoot.setTag(newHashCode);
            holder.itemRoot.removeAllViews();

            // getShowNewNum sets how many children start visible. For example, with 5 news items
            // and 3 as the limit, children 3 and 4 are set GONE. A limit of 0 or less shows all of
            // them, and an id already in the expanded set forces 0 so a topic the user unfolded
            // stays open.
            int visibleCount = itemBean.getShowNewNum();
            // 从保存的已经展开过的list取出展开过的数据
            if (!TextUtils.isEmpty(itemBean.getId()) && ChannelFragmentFactory.selectedChannelIds.contains(itemBean.getId())) {
                visibleCount = 0;
            }

            for (int i = 0; i < snews.size(); i++) {
                final ChannelItemBean newsBean = snews.get(i);

                // getDelegate supplies only the layout to inflate, while forType supplies the
                // delegate that binds it. Each child receives the parent's listener and is bound
                // at position 0.
                ChannelListDelegate delegate = ChannelListDelegate.getDelegate(newsBean.getAdapterType());
                View view = View.inflate(context, delegate.getLayoutResId(), null);

                ChannelListDelegate actualDelegate = ChannelListDelegate.forType(newsBean.getAdapterType(), null);
                actualDelegate.setListener(channel,listener);
                actualDelegate.bindView(context, view, 0, newsBean, channel);

                if (visibleCount > 0 && i >= visibleCount) {
                    view.setVisibility(View.GONE);
                }
                holder.itemRoot.addView(view);
            }

            // The more view extends ClickHandler with source "list". It runs the base handling
            // first, then unfolds the hidden children of this holder's itemRoot.
            holder.moreView.setOnClickListener(new ClickHandler(context, itemBean, null, channel, "list") {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    super.onClick(v);
                    scheduleUnfold(itemBean, holder.itemRoot);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }

    }

    /**
     * Adds the topic id to the shared expanded set at once, so a rebind in the meantime already
     * uses a visible count of 0. An empty id is not recorded, so that topic folds again on its
     * next rebuild.
     */
    private void scheduleUnfold(final ChannelItemBean itemBean, final ViewGroup vgParent) {
        if (!TextUtils.isEmpty(itemBean.getId())) {
            ChannelFragmentFactory.selectedChannelIds.add(itemBean.getId());
        }
        // After 350 ms every child of the container is shown, and then the whole expanded set is
        // written to the cache under a fixed key.
        vgParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = vgParent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = vgParent.getChildAt(i);
                    if (child != null) {
                        child.setVisibility(View.VISIBLE);
                    }
                }
                // 保存展开过的item
                IfengNewsApp.getInstance().getDataManager().getCacheManager().putSerializable("http://api.iclient.tortemex.com/ClientNews?id=unfolded_id_file", ChannelFragmentFactory.selectedChannelIds);
            }
        }, 350L);
    }

    //推荐
    private void bindTopicWithDocs(final Context context, BigTopicHolder holder, final ChannelItemBean itemBean, final Channel channel, ActionListener listener, int pos) {

        // The recommended branch draws top and bottom divider lines in the theme's divider color,
        // and hides the title, the ad and the side lines.
        holder.topMsg.setVisibility(View.VISIBLE);
        holder.topDriveLine.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.bottomDriveLine.setVisibility(View.VISIBLE);
        holder.moreView.setVisibility(View.VISIBLE);

        if (AppConfig.isNightMode) {
            holder.leftLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_night_color));
            holder.rightLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_night_color));
            holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_night_color));
            holder.topLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_night_color));
        } else {
            holder.leftLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_color));
            holder.rightLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_color));
            holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_color));
            holder.topLine.setBackgroundColor(context.getResources().getColor(R.color.channel_list_divider_color));
        }

        List<ChannelItemBean> snews = itemBean.getDocs();
        holder.title.setVisibility(View.GONE);
        holder.topAd.setVisibility(View.GONE);
        holder.leftLine.setVisibility(View.GONE);
        holder.rightLine.setVisibility(View.GONE);
        holder.topLine.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        // The more text is a format string filled with the topic's title.
        holder.moreText.setText(String.format(context.getString(R.string.big_topic_recommend_more), itemBean.getTitle()));

        holder.topDriveLine.setVisibility(View.GONE);
        // The container is cleared and untagged on every bind, so a later news bind can't mistake
        // it for its own content.
        holder.itemRoot.removeAllViews();
        holder.itemRoot.setTag(null);
        for (int i = 0; i < snews.size(); i++) {
            final ChannelItemBean docBean = snews.get(i);
            // Each doc is given a link Extension built from its own type and URL before it is
            // bound, which overwrites any link it already had.
            Extension extension = new Extension();
            extension.setType(docBean.getType());
            extension.setUrl(docBean.getUrl());
            docBean.setLink(extension);

            ChannelListDelegate itemAdapter = ChannelListDelegate.getDelegate(docBean.getAdapterType());
            // Only docs whose delegate is a ChannelListNormalProvider are rendered; any other
            // adapter type is skipped and adds no row.
            if (itemAdapter instanceof ChannelListNormalProvider) {
                View convertView = View.inflate(context, ((ChannelListNormalProvider) itemAdapter).getLayoutResId(), null);
                ChannelItemHolder itemHolder = new ChannelItemHolder(convertView);
                itemHolder.initViews(convertView);
                holder.itemRoot.addView(convertView);
                ChannelItemBinder.bindChannelItem(context, convertView, itemHolder, 0, docBean, channel, listener);
                // Each row's click goes to a ClickHandler with source "doc" for that doc bean,
                // holding the row's left text view.
                convertView.setOnClickListener(new ClickHandler(context, docBean, (TextView) convertView.findViewById(R.id.channel_left_text), channel, "doc"));
            }
        }
        holder.topLine.setOnClickListener(null);
        holder.bottomLine.setOnClickListener(null);
        // The more view in this branch uses source "doc", so when clicked from the more view it
        // opens a channel search instead of an item.
        holder.moreView.setOnClickListener(new ClickHandler(context, itemBean, null, channel, "doc"));
    }

    //单条新闻
    private void bindTopicEmpty(final Context context, BigTopicHolder holder, final ChannelItemBean itemBean, final Channel channel, ActionListener listener, int pos) {
        // The single-row branch hides all frame decoration and draws the bean itself as one normal
        // channel row.
        holder.topMsg.setVisibility(View.GONE);
        holder.itemSpace.setVisibility(View.GONE);
        holder.leftLine.setVisibility(View.GONE);
        holder.rightLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.GONE);
        holder.moreView.setVisibility(View.GONE);
        holder.topDriveLine.setVisibility(View.GONE);
        holder.bottomDriveLine.setVisibility(View.GONE);

        // A new row view is inflated and the container rebuilt on every bind, because this branch
        // keeps no tag to skip work.
        View convertView = View.inflate(context, R.layout.channel_list_new_normal, null);
        ChannelItemHolder viewHolder = new ChannelItemHolder(convertView);
        viewHolder.initViews(convertView);
        holder.itemRoot.removeAllViews();
        holder.itemRoot.setTag(null);
        ChannelItemBinder.bindChannelItem(context, convertView, viewHolder, 0, itemBean, channel, listener);
        ChannelItemBinder.bindClickOpenItemDefault(context, itemBean, (TextView) convertView.findViewById(R.id.channel_left_text), channel, convertView, pos);
        holder.itemRoot.addView(convertView);
    }

    /**
     * A shared click listener that first checks the clicked view's id. The more view's id selects
     * between opening the item ("list") and starting a channel search ("doc"); any other view is
     * treated as a recommended row.
     */
    @NBSInstrumented
    static class ClickHandler implements View.OnClickListener {

        private Channel channel;
        //列表中用itembean，推荐中，用docBean
        private Object data;
        private Context context;
        private TextView channelLeftText;
        private String source;

        /**
         * data is the object later handed to openItem, or cast to ChannelItemBean for the search;
         * source is compared against "list".
         */
        public ClickHandler(Context _context, Object _data, TextView _channelLeftText, Channel channel, String pSource) {
            this.channel = channel;
            data = _data;
            context = _context;
            channelLeftText = _channelLeftText;
            source = pSource;
        }


        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Any source other than "list" takes the search path, which casts data to
            // ChannelItemBean and reads the channel's id, so channel must be non-null there.
            if (v.getId() == R.id.big_topic_more) {
                //列表；推荐
                if ("list".equals(source)) {
                    ChannelItemBinder.openItem(context, data, channelLeftText, channel, v, 0);
                } else {
                    ChannelItemBean channelItemBean = (ChannelItemBean) data;
                    SearchNewsActivity.startSearchChannel(context, channelItemBean.getTitle(), channel.getId(), StatisticUtil.TagId.t21.toString());
                }
            } else {
                // The row's left text view is looked up and given a fixed tag before the item is
                // opened, so that view must exist in the clicked row.
                TextView view = (TextView) v.findViewById(R.id.channel_left_text);
                view.setTag("com.tortemex.intent.BIGTOPIC_RECOMMEND");
                ChannelItemBinder.openItem(context, data, (TextView) v.findViewById(R.id.channel_left_text), channel, v, 0);
            }
            NBSActionInstrumentation.onClickEventExit();
        }

    }


}
