/*
 * Shows a row of label strings as tappable chips inside an IfengFlowLayout; tapping a chip opens
 * the search screen for that label and records a "keywd" action statistic. renderConvertView
 * stores a LabelHolder on the recycled row view and tags the flow layout with a hash of the label
 * array, so the chips are rebuilt only when the labels differ from the ones already shown. The
 * DocDetailState supplies the document id and token passed to search and to the statistic.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengFlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.net.URLEncoder;
import java.util.Arrays;

public class RelationLabelsItem extends AdapterItem<String[]> {

    /**
     * May be null; each use falls back to an empty string for the document id and token.
     */
    private DocDetailState listener;

    public RelationLabelsItem(String[] data, DocDetailState listener) {
        super(data);
        this.listener = listener;
    }

    @Override
    public int getResource() {
        return R.layout.list_item_detail_relation_labels;
    }

    @Override
    public int getItemViewType() {
        return 89;
    }

    @Override
    public boolean isEnabled() {
        // The row itself is reported as not enabled; taps are handled by each label's TextView
        // instead.
        return false;
    }

    @Override
    public void renderConvertView(final Context context, View parent, int position, final String item) {
        // The labels come from getData(), not from the item argument.
        String[] data = getData();
        // The holder is created once per row view and kept in its tag, so later renders skip the
        // findViewById lookup.
        LabelHolder holder = (LabelHolder) parent.getTag();
        if (holder == null) {
            holder = createHolder(parent);
            parent.setTag(holder);
        }

        if (data != null && data.length > 0) {
            Object tag = holder.layout.getTag();
            String dataCode = tag instanceof String ? (String) tag : "";
            // Arrays.hashCode depends on the array contents, so a recycled view that already shows
            // the same labels keeps its chips; a different array causes a rebuild.
            String labelCode = String.valueOf(Arrays.hashCode(data));
            if (TextUtils.isEmpty(labelCode) || !labelCode.equals(dataCode)) {
                holder.layout.setTag(labelCode);
                holder.layout.setVisibility(View.VISIBLE);
                holder.layout.removeAllViews();
                // Each label gets a newly inflated chip; the click listener captures label and
                // context so the search matches the text shown.
                for (final String label : data) {
                    final View labelItem = View.inflate(context, R.layout.item_detail_label_item, null);
                    final TextView textView = (TextView) labelItem.findViewById(R.id.recommend_label_item_text);
                    textView.setText(label);
                    holder.layout.addView(labelItem);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Search is started before the statistic is built, using the
                            // listener's document id and token when a listener is present.
                            SearchNewsActivity.startSearch(context, label,
                                    listener != null ? listener.getDocumentId() : "",
                                    listener != null ? listener.getXToken() : "");
                            String n = "";
                            // The label is URL-encoded as UTF-8 for the statistic; if encoding
                            // throws, the raw label is sent instead.
                            try {
                                n = URLEncoder.encode(label, "UTF-8");
                            } catch (Exception e) {
                                n = label;
                            }
                            new ActionStatistic.Builder().addType("keywd").addYn("yes").addXToken(listener != null ? listener.getXToken() : "")
                                    .addSw(n).addTag(StatisticUtil.TagId.t31.toString()).builder().runStatistics();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        } else {
            // With null or empty data the layout is cleared and hidden, and its tag is reset so
            // the next non-empty array is always rebuilt.
            holder.layout.removeAllViews();
            holder.layout.setVisibility(View.GONE);
            holder.layout.setTag(null);
        }
    }

    /**
     * Finds the flow layout inside the row view; it is the only view the holder keeps.
     */
    private static LabelHolder createHolder(View labelListItem) {
        LabelHolder holder = new LabelHolder();
        holder.layout = (IfengFlowLayout) labelListItem.findViewById(R.id.layout_label_wraper);
        return holder;
    }

    static class LabelHolder {
        IfengFlowLayout layout;

        private LabelHolder() {}
    }
}
