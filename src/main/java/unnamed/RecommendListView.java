package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;

/**
 * 搜索页的推荐词列表：每组推荐一行标题，下面是该组的词；点一个词就搜索它（标记为推荐词）。
 */
public class RecommendListView {

    private final Context context;
    private final LinearLayout rootView;
    private SearchWordClickListener clickListener;

    public RecommendListView(Context context) {
        this.context = context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
    }

    public View getView() {
        return rootView;
    }

    public void setOnSearchWordClickListener(SearchWordClickListener listener) {
        this.clickListener = listener;
    }

    public void setData(ChannelListUnits units) {
        rootView.removeAllViews();
        if (units == null) {
            return;
        }
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (ChannelListUnit unit : units) {
            if (unit == null || unit.getItem() == null || unit.getItem().isEmpty()) {
                continue;
            }
            if (!TextUtils.isEmpty(unit.getType())) {
                TextView title = new TextView(context);
                title.setPadding(padding, padding, padding, padding / 2);
                title.setTextColor(Color.BLACK);
                title.setText(unit.getType());
                rootView.addView(title);
            }
            for (ChannelItemBean item : unit.getItem()) {
                if (item == null || TextUtils.isEmpty(item.getTitle())) {
                    continue;
                }
                final String word = item.getTitle();
                TextView text = new TextView(context);
                text.setPadding(padding, padding / 2, padding, padding / 2);
                text.setTextColor(Color.DKGRAY);
                text.setText(word);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onSearchWordClick(word, "1");
                        }
                    }
                });
                rootView.addView(text);
            }
        }
    }
}
