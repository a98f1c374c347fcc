package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.bean.SearchKeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入搜索词时的联想列表：每行一个联想词，点行即搜索它；自媒体词另有“订阅”按钮。
 */
public class SearchRecommendAdapter extends BaseAdapter {

    private final Context context;
    private List<SearchKeyWord> items = new ArrayList<SearchKeyWord>();
    private SubscriptionItemClickListener itemClickListener;

    public SearchRecommendAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SearchKeyWord> data) {
        this.items = data == null ? new ArrayList<SearchKeyWord>() : data;
        notifyDataSetChanged();
    }

    public void setItemClickListener(SubscriptionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = convertView != null ? (Row) convertView.getTag() : new Row(context);
        final SearchKeyWord item = items.get(position);
        if (item.isWeMediaKey()) {
            row.word.setText(item.getWeMediaName());
            row.subscribe.setVisibility(View.VISIBLE);
        } else {
            row.word.setText(item.getSearchKey());
            row.subscribe.setVisibility(View.GONE);
        }
        row.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
        row.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSubscribeClick(item);
                }
            }
        });
        return row.root;
    }

    private static class Row {
        final LinearLayout root;
        final TextView word;
        final TextView subscribe;

        Row(Context context) {
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            word = new TextView(context);
            word.setTextColor(Color.DKGRAY);
            word.setSingleLine(true);
            root.addView(word, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            subscribe = new TextView(context);
            subscribe.setText("订阅");
            subscribe.setTextColor(0xfff54343);
            root.addView(subscribe);
            root.setTag(this);
        }
    }

    public interface SubscriptionItemClickListener {
        void onItemClick(SearchKeyWord item);

        void onSubscribeClick(SearchKeyWord item);
    }
}
