package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.OfflineChannelItemBean;

import java.util.List;

/**
 * 离线缓存的文章列表：每个频道先是一行频道名和缓存时间（标记 1），然后是该频道的文章行
 * （标记 0，标题和评论数），最后是一行“更多××”（标记 2）。文章行与“更多”行带有页面据以区分点击的id。
 */
public class OfflineListAdapter extends BaseAdapter {

    private static final int FLAG_ARTICLE = 0;
    private static final int FLAG_TITLE = 1;
    private static final int FLAG_MORE = 2;

    private final Context context;
    private final List<OfflineChannelItemBean> items;

    public OfflineListAdapter(Context context, List<OfflineChannelItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int flag = items.get(position).getOfflineFlag();
        return flag == FLAG_TITLE || flag == FLAG_MORE ? flag : FLAG_ARTICLE;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != FLAG_TITLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfflineChannelItemBean item = items.get(position);
        int type = getItemViewType(position);
        Row row = convertView != null ? (Row) convertView.getTag() : new Row(context, type);
        if (type == FLAG_TITLE) {
            row.first.setText(item.getOfflineText());
            row.second.setText(item.getOfflineTime());
        } else if (type == FLAG_MORE) {
            row.first.setText(item.getOfflineText());
        } else {
            row.first.setText(item.getTitle());
            row.first.setTextColor(item.getTitleColor(context));
            String comments = item.getCommentsall();
            row.second.setText(TextUtils.isEmpty(comments) || "0".equals(comments) ? "" : comments + "评");
        }
        return row.root;
    }

    private static class Row {
        final LinearLayout root;
        final TextView first;
        final TextView second;

        Row(Context context, int type) {
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setPadding(padding, padding, padding, padding);
            first = new TextView(context);
            second = new TextView(context);
            second.setTextColor(Color.GRAY);
            second.setTextSize(11);
            if (type == FLAG_ARTICLE) {
                root.setId(R.id.channel_list_new_item_wrapper);
                root.setOrientation(LinearLayout.VERTICAL);
                first.setId(R.id.channel_left_text);
                first.setTextSize(16);
            } else if (type == FLAG_MORE) {
                root.setId(R.id.offline_bottom_layout);
                first.setTextColor(0xff3b7ac6);
            } else {
                root.setOrientation(LinearLayout.HORIZONTAL);
                root.setBackgroundColor(0xfff2f2f2);
                first.setTextColor(Color.BLACK);
                second.setPadding(padding, 0, 0, 0);
            }
            root.addView(first);
            root.addView(second);
            root.setTag(this);
        }
    }
}
