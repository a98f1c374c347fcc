/*
 * Lists collected articles, mixing real items with date header rows that are themselves
 * CollectionBean objects marked with render type 1. Each page of items goes through
 * insertDateHeaders before it is added. That method compares each item's month label with
 * lastHeaderDate, which persists across calls, so a header appears only where the month changes,
 * and clearItems resets it. After removals, removeRedundantHeaders drops headers that no longer
 * have items under them. createHolder inflates a header layout for view type 1 and an item layout
 * for view type 0. In the collection activity's editing mode, each item also shows a checkbox read
 * from that activity's checked map.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CollectionAdapter extends RenderRecyclerAdapter {
    /**
     * Month label of the most recent header emitted, kept between calls so that a page continuing
     * the same month gets no second header; empty means no header has been emitted yet.
     */
    private String lastHeaderDate = "";
    private ItemClickListener listener;
    /**
     * Dates in another year show year and month; formatDate picks the month-only pattern for the
     * current year.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("M月", Locale.CHINA);

    public CollectionAdapter(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // Stable ids come from getItemId, which uses each item's hashCode.
        setHasStableIds(true);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean clearItems() {
        // Reset so that the first item added after clearing gets a header again.
        lastHeaderDate = "";
        return super.clearItems();
    }

    public void insertDateHeaders(ArrayList<CollectionBean> itemList) {
        // One call can record at most 20 month changes, so each list passed in must span no more
        // than that.
        final int MAX_SIZE = 20;
        int[] position = new int[MAX_SIZE];
        String[] dateList = new String[MAX_SIZE];
        int dp = 0;

        for (int i = 0; i < itemList.size(); i++) {
            CollectionBean item = itemList.get(i);
            {   // gregnewslist 类型的收藏跳过时间标签
                // These items neither get a header nor change lastHeaderDate.
                if ("gregnewslist".equals(item.getType())) {
                    continue;
                }
            }

            String date = formatDate(item);
            // Example: with lastHeaderDate empty and items at indices 0, 1 and 2 in months 3, 3
            // and 4, headers are recorded at indices 0 and 2.
            if (!lastHeaderDate.equals(date)) {
                lastHeaderDate = date;
                position[dp] = i;
                dateList[dp] = date;
                dp++;
            }
        }

        for (int i = 0; i < dp; i++) {
            CollectionBean header = new CollectionBean();
            header.setDate(dateList[i]);
            header.setRenderType(1);
            // Each earlier insertion shifts later items down one place, so the i-th header goes at
            // its recorded index plus i; in the example, headers land at 0 and 3, giving header,
            // a, b, header, c.
            itemList.add(i + position[i], header);
        }
    }

    private String formatDate(CollectionBean item) {
        // ctime is read as seconds since the epoch and scaled to milliseconds for Date.
        Date date = new Date(Long.valueOf(item.getCtime()) * 1000);
        Date now = new Date();

        Calendar dateCal = Calendar.getInstance(Locale.CHINA);
        dateCal.setTime(date);
        Calendar nowCal = Calendar.getInstance(Locale.CHINA);
        nowCal.setTime(now);

        if (dateCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {
            return monthDateFormat.format(date);
        } else {
            return fullDateFormat.format(date);
        }
    }

    public void removeRedundantHeaders() {
        ArrayList<CollectionBean> items = (ArrayList<CollectionBean>) getItems();
        int length = items.size();
        if (length != 0) {
            //noinspection SuspiciousToArrayCall
            final CollectionBean[] itemList = items.toArray(new CollectionBean[length]);

            for (int i = 0; i < length - 1; i++) {
                // A header directly followed by another header has no items left in its month, so
                // the first one goes.
                if (itemList[i].getAdapterType() == 1 && itemList[i + 1].getAdapterType() == 1) {
                    items.remove(itemList[i]);
                }
            }

            // A header in the last position has nothing below it.
            if (itemList[length - 1].getAdapterType() == 1) {
                items.remove(itemList[length - 1]);
            }

            // No notification is sent when the list is empty, since nothing can have changed.
            super.notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        CollectionBean item = (CollectionBean) getItemAt(position);
        // Falls back to the superclass id when no item exists at that position.
        return item != null ? item.hashCode() : super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        CollectionBean item = (CollectionBean) getItemAt(position);
        return item.getAdapterType();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new DateHeaderViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.widget_collection_list_header, parent, false)
                );
            case 0:
                return new CollectionItemViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.widget_collection_list_item_new, parent, false)
                );
        }
        // Any view type other than 0 or 1 yields no holder.
        return null;
    }

    @Override
    public void bindView(View convertView, BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof CollectionItemViewHolder) {
            bindItem((CollectionItemViewHolder) viewHolder, position);
        } else if (viewHolder instanceof DateHeaderViewHolder) {
            bindHeader((DateHeaderViewHolder) viewHolder, position);
        }
    }

    private void bindHeader(DateHeaderViewHolder holder, int position) {
        CollectionBean item = (CollectionBean) getItemAt(position);
        holder.dateText.setText(item.getDate());
    }

    private void bindItem(final CollectionItemViewHolder holder, final int position) {
        CollectionBean item = (CollectionBean) getItemAt(position);
        holder.titleText.setText(item.getTitle());

        String thumbnail = item.getThumbnail();
        // A null or empty URL collapses the image with GONE instead of leaving blank space.
        if (!TextUtils.isEmpty(thumbnail)) {
            ChannelItemBinder.loadImageWithMode(getContext(), holder.thumbnailView);
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setImageUrl(thumbnail);
        } else {
            holder.thumbnailView.setVisibility(View.GONE);
        }
        // The checkbox area is handled only inside CollectionActivity, and its state is set on
        // every bind because holders are recycled.
        if (getContext() instanceof CollectionActivity) {
            View checkArea = holder.getItemView().findViewById(R.id.collect_check_area);
            CheckBox checkbox = (CheckBox) holder.getItemView().findViewById(R.id.collect_check);
            if (((CollectionActivity) getContext()).isEditing()) {
                checkArea.setVisibility(View.VISIBLE);
                Object state = ((CollectionActivity) getContext()).getCheckedMap().get(getItemAt(position));
                // A missing or non-Boolean entry in the checked map shows as unchecked.
                checkbox.setChecked(state instanceof Boolean ? (Boolean) state : false);
            } else {
                checkArea.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    // The click uses the position captured at bind time and reads the item there
                    // again.
                    listener.onItemClick(holder.itemView, (CollectionBean) getItemAt(position), position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public static interface ItemClickListener {
        void onItemClick(View clickView, CollectionBean item, int position);
    }

    static class CollectionItemViewHolder extends BaseViewHolder {
        public AutoSplitTextView titleText;
        public GalleryListRecyclingImageView thumbnailView;

        public CollectionItemViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews(View view) {
            titleText = (AutoSplitTextView) view.findViewById(R.id.channel_left_text);
            thumbnailView = (GalleryListRecyclingImageView) view.findViewById(R.id.channel_right_image);
        }
    }

    static class DateHeaderViewHolder extends BaseViewHolder {
        public TextView dateText;

        public DateHeaderViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews(View view) {
            dateText = (TextView) view.findViewById(R.id.date_header);
        }
    }
}
