package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.bean.SearchSubscriptionItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自媒体搜索结果：每行是头像、名称、简介和“关注 / 已关注”按钮，行高由页面给定。
 * 点按钮关注或取消关注，成功后刷新该行并告诉页面订阅变了。
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    private final int itemHeight;
    private final String pageId;
    private final SubscriptionAdapter.OnSubscriptionChangedListener changedListener;
    private List<SearchSubscriptionItemBean> items = new ArrayList<SearchSubscriptionItemBean>();

    public SearchResultAdapter(Context context, int itemHeight, String pageId,
                               SubscriptionAdapter.OnSubscriptionChangedListener changedListener) {
        this.context = context;
        this.itemHeight = itemHeight;
        this.pageId = pageId;
        this.changedListener = changedListener;
    }

    public void setItems(List<SearchSubscriptionItemBean> items) {
        this.items = items == null ? new ArrayList<SearchSubscriptionItemBean>() : items;
        notifyDataSetChanged();
    }

    public List<SearchSubscriptionItemBean> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Follow states may have changed on other pages meanwhile. */
    public void onResume() {
        notifyDataSetChanged();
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
        Row row = convertView != null ? (Row) convertView.getTag() : new Row(context, itemHeight);
        final SearchSubscriptionItemBean item = items.get(position);
        row.name.setText(item.getCatename());
        row.description.setText(item.getDescription());
        if (!TextUtils.isEmpty(item.getLogo())) {
            Glide.with(context).load(item.getLogo()).into(row.logo);
        } else {
            row.logo.setImageDrawable(null);
        }
        final boolean followed = AppBadgeManager.isFollowed(item.getCateid());
        row.follow.setText(followed ? "已关注" : "+ 关注");
        row.follow.setTextColor(followed ? Color.GRAY : 0xfff54343);
        row.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(item, followed);
            }
        });
        return row.root;
    }

    private void toggleFollow(SearchSubscriptionItemBean item, boolean followed) {
        AppBadgeManager.FollowCallback callback = new AppBadgeManager.FollowCallback() {
            @Override
            public void loadComplete() {
                notifyDataSetChanged();
                if (changedListener != null) {
                    changedListener.onSubscriptionChanged();
                }
            }

            @Override
            public void loadFail() {
                notifyDataSetChanged();
            }
        };
        String type = TextUtils.isEmpty(item.getType()) ? "source" : item.getType();
        if (followed) {
            AppBadgeManager.unfollow(item.getCateid(), true, type, callback);
        } else {
            AppBadgeManager.follow(item.getCateid(), true, type, callback);
        }
    }

    private static class Row {
        final LinearLayout root;
        final ImageView logo;
        final TextView name;
        final TextView description;
        final TextView follow;

        Row(Context context, int itemHeight) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, 0, padding, 0);
            root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    itemHeight > 0 ? itemHeight : AbsListView.LayoutParams.WRAP_CONTENT));
            logo = new ImageView(context);
            int size = (int) (44 * density);
            root.addView(logo, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setSingleLine(true);
            description = new TextView(context);
            description.setTextColor(Color.GRAY);
            description.setSingleLine(true);
            description.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            texts.addView(description);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            follow = new TextView(context);
            root.addView(follow);
            root.setTag(this);
        }
    }
}
