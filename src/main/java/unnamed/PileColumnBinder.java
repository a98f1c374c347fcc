/*
 * Shows a titled column whose news items are drawn as a looping card stack in a RecyclerView.
 * bindColumn sets the title, then bindPileItems installs a StackLayoutManager and a PileAdapter,
 * skipping that work when the holder already shows a list with the same hash, kept in the
 * RecyclerView tag. The adapter reports an effectively endless count and wraps every position
 * modulo the list size, and the page listener wraps indexes the same way before reporting exposure
 * for the visible cards. Clicks go from the adapter's listener to DeepLinkRouter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.recyclerview.layoutmanager.StackLayoutManager;

import java.util.List;

public class PileColumnBinder extends ChannelListDelegate {

    @Override
    public void bindItem(Context context, View rootView, BaseViewHolder viewHolder, int position, Object object, Channel channel) {
        bindColumn(context, rootView, (TitleRecyclerHolder) viewHolder, position, object, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View rootView) {
        return createColumnHolder(rootView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_exclusive_column;
    }

    public TitleRecyclerHolder createColumnHolder(View rootView) {
        return new TitleRecyclerHolder(rootView);
    }

    public void bindColumn(final Context context, View rootView, TitleRecyclerHolder viewHolder, final int position,
                           Object object, final Channel channel) {
        // Any object other than a ChannelItemBean leaves the holder unchanged, title included.
        if (object instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) object;
            String title = item.getTitle();
            viewHolder.title.setText(title);
            bindPileItems(context, rootView, viewHolder, position, item, channel);
        }
    }

    private void bindPileItems(final Context context, View rootView, TitleRecyclerHolder viewHolder, final int position, ChannelItemBean item, final Channel channel) {
        final List<ChannelItemBean> newsList = item.getNewsList();
        // A null or empty list hides the stack; PileAdapter rejects such a list, so it is only
        // built in the other branch.
        if (newsList == null || newsList.isEmpty()) {
            viewHolder.recyclerView.setVisibility(View.GONE);
        } else {
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            // A recycled holder already bound to an equal list keeps its existing layout manager
            // and adapter.
            if (!needsRebind(viewHolder.recyclerView, newsList)) {
                return;
            }
            // The tag stores the hash that needsRebind compares against on the next bind.
            viewHolder.recyclerView.setTag(newsList.hashCode());
            StackLayoutManager stackLayoutManager = createStackLayoutManager(context, newsList.size());
            stackLayoutManager.setOnPageChangeListener(new StackLayoutManager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset) {

                }

                @Override
                public void onPageScrolled(int index) {
                    int size = newsList.size();
                    // The raw page index runs through the endless range, so it is reduced modulo
                    // the list size, e.g. size 4 and index 9 give real index 1.
                    int realIndex = index % size;
                    reportPileExposure(position, newsList, realIndex);
                }
            });
            viewHolder.recyclerView.setLayoutManager(stackLayoutManager);
            PileAdapter adapter = new PileAdapter(newsList);
            viewHolder.recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ChannelItemBean item, int position) {
                    Bundle args = new Bundle();
                    if (item.getStyle() != null) {
                        args.putString("extra.com.ifeng.news.showtype", item.getStyle().getView());
                    }
                    DeepLinkRouter.startExtension(context, item.getLink(),
                            256, channel, args);
                }
            });
        }
    }

    private void reportPileExposure(int position, List<ChannelItemBean> newsList, int realIndex) {
        int size = newsList.size();
        // Three cards are reported starting at realIndex and wrapping, matching maxStackCount of
        // 3: with size 4 and realIndex 3 the indexes are 3, 0, 1; with fewer than three items an
        // index is reported more than once.
        for (int i = 0; i < 3; i++) {
            int index = (realIndex + i) % size;
            ChannelItemBean item = newsList.get(index);
            // The position key joins the column's list position and the card index, e.g. 5 and 2
            // give "5_2".
            String pos = position + "_" + index;
            // src stays empty unless found: a subscribe with a non-empty type yields its cateid
            // only for a category type with a non-empty cateid, and only when subscribe is null or
            // its type is empty is the phvideo column id used.
            String src = "";
            if (item.getSubscribe() != null && !TextUtils.isEmpty(item.getSubscribe().getType())) {
                if (SubscribeManager.isCategoryType(item.getSubscribe().getType())
                        && !TextUtils.isEmpty(item.getSubscribe().getCateid())) {
                    src = item.getSubscribe().getCateid();
                }
            } else {
                if (item.getPhvideo() != null){
                    String columnid = item.getPhvideo().getColumnid();
                    if (!TextUtils.isEmpty(columnid)){
                        src = columnid;
                    }
                }
            }
            // The xtoken comes from args when it is set, otherwise from the item; the page type is
            // derived from the item's link type.
            NormalExposure.newNormalExposure()
                    .addDocID(item.getStaticId())
                    .addPosition(pos).addChannelStatistic(sourceName)
                    .addEditorType(item.getReftype()).addRecomToken(item.getRecomToken())
                    .addXtoken(args == null ? item.getXtoken() : args.getXToken())
                    .addSimid(item.getSimId())
                    .addBsId(item.getBs())
                    .addSrc(src).addShowtype(InfoFlowUtils.getImageStyle(item))
                    .addPayload(item.getPayload()).addPagetype(InfoFlowUtils.getPageType(item.getLink().getType()))
                    .start();
        }
    }

    private StackLayoutManager createStackLayoutManager(Context context, int count) {
        StackLayoutManager.Config config = new StackLayoutManager.Config();
        config.rightImageScale = 0.85f;
        config.leftImageRatio = 0.85f;
        config.maxStackCount = 3;
        // Being a multiple of count, the starting value reduces to card 0 under the modulo used by
        // the adapter and listener, e.g. count 5 gives 50000 and 50000 % 5 is 0.
        config.initialStackCount = count * 10000;
        // Card spacing is 7dp converted to pixels for the current display.
        config.space = DeviceUtils2.dpToPx(context, 7.0f);
        return new StackLayoutManager(config);
    }

    private boolean needsRebind(View itemView, List<ChannelItemBean> newsList) {
        // A missing or non-Integer tag is read as 0. Because List.hashCode depends on the
        // elements, a list whose content changed is rebound even when it is the same object.
        int oldHash = itemView.getTag() instanceof Integer
                ? (int) itemView.getTag() : 0;
        return newsList.hashCode() != oldHash;
    }


    /**
     * Adapter over a fixed non-empty list; the constructor throws IllegalStateException for null
     * or empty input, and while no click listener is set, clicks do nothing.
     */
    static final class PileAdapter extends RecyclerView.Adapter<ColumnViewHolder> {

        private List<ChannelItemBean> items;

        private OnItemClickListener itemClickListener;

        public PileAdapter(List<ChannelItemBean> items) {
            if (items == null || items.isEmpty()) {
                throw new IllegalStateException("list must not be null or empty!!!");
            }
            this.items = items;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ColumnViewHolder holder, int position) {
            bindItemAt(holder, position);
        }

        public ColumnViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ColumnViewHolder(View.inflate(parent.getContext(), R.layout.pile_item_column_content, null));
        }

        public void bindItemAt(ColumnViewHolder holder, final int pos) {
            // The endless adapter position is wrapped into the list, e.g. size 3 and position 7
            // give index 1; this wrapped index is also what the click listener receives.
            final int position = pos % items.size();
            Context context = holder.backThumbnailView.getContext();
            // Both image views get their load mode set before their URLs: the back view shows the
            // thumbnail and the front view the word thumbnail.
            ChannelItemBinder.loadImageWithMode(context, holder.backThumbnailView);
            ChannelItemBinder.loadImageWithMode(holder.foreThumbnailView.getContext(), holder.foreThumbnailView);
            holder.backThumbnailView.setImageUrl(items.get(position).getThumbnail());
            holder.foreThumbnailView.setImageUrl(items.get(position).getWordThumbnail());
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click callback is bracketed by the monitoring library's enter and exit
                    // calls.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(items.get(position), position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Effectively endless so the stack can be scrolled in a loop
        @Override
        public int getItemCount() {
            return items.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
    }

    /**
     * Holds the two stacked image views of one card and keeps its own reference to the root view,
     * used for attaching the click listener.
     */
    static class ColumnViewHolder extends RecyclerView.ViewHolder {
        private NetWorkImageView backThumbnailView;
        private NetWorkImageView foreThumbnailView;
        private View itemView;

        public ColumnViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            backThumbnailView = (NetWorkImageView) itemView.findViewById(R.id.img_back_thumbnail);
            foreThumbnailView = (NetWorkImageView) itemView.findViewById(R.id.image_fore_thumbnail);
        }

        public View getItemView() {
            return itemView;
        }
    }

    /**
     * Callback receiving the clicked card's item and its wrapped index within the list.
     */
    interface OnItemClickListener {
        void onItemClick(ChannelItemBean item, int position);
    }
}
