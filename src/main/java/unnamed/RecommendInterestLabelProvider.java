/*
 * Renders a recommended-interest row: a title, with a fixed default when the item has none, and a
 * flow layout holding one tag chip per non-null tag string. Tapping a chip opens the search
 * channel for that tag and records a click-tab statistic with the tag text as its id. Chips are
 * rebuilt from scratch on every bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengFlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class RecommendInterestLabelProvider extends ChannelListDelegate {
    @Override
    public void bindItem(final Context context, View view, BaseViewHolder holder, int position, Object t, Channel channel) {
        bindTagLabels(context, view, (TagFlowHolder) holder, position, t, channel);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recommend_interest_label;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return newHolder(itemView);
    }

    public TagFlowHolder newHolder(View itemView) {
        return new TagFlowHolder(itemView);
    }

    public void bindTagLabels(final Context context, View view, final TagFlowHolder holder, int position, Object t, Channel channel) {
        if (t != null) {
            // The cast is unconditional, so any non-null item that is not a ChannelItemBean throws
            // ClassCastException; a null item leaves the holder unchanged.
            final ChannelItemBean bean = (ChannelItemBean) t;
            ArrayList<String> label = bean.getTag();
            String title = bean.getTitle();
            holder.labelTitle.setText(title == null ? "精彩热点" : title);
            if (label != null) {
                IfengFlowLayout flowLayout = holder.getLabelFlowLayout();
                // Cleared before refilling because a recycled holder still contains the chips of
                // its previous item.
                flowLayout.removeAllViews();
                for (int i = 0; i < label.size(); i++) {
                    // Inflated with a null parent, so the inflater does not apply the root layout
                    // params from the XML.
                    View labelItem = LayoutInflater.from(context).inflate(R.layout.recommend_label_item, null);
                    TextView textLabel = (TextView) labelItem.findViewById(R.id.recommend_label_item_text);
                    // Null entries are skipped without producing a chip, so tags ["a", null, "b"]
                    // add two chips.
                    if (label.get(i) != null) {
                        final String tagText = label.get(i);
                        textLabel.setText(tagText);
                        textLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The enter and exit calls bracket the click body for the
                                // instrumentation agent.
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                SearchNewsActivity.startSearchChannel(context, tagText, null, null);
                                ActionStatistic actionStatistic = new ActionStatistic.Builder().
                                        addType(StatisticUtil.StatisticRecordAction.clicktab)
                                        .addId(tagText).builder();
                                actionStatistic.runStatistics();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        flowLayout.addView(labelItem);
                    }
                }
            }
        }
    }
}
