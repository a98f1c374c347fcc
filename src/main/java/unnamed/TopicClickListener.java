/*
 * Click handler for a topic list row. It builds a link extension from the topic's links, fills it
 * with topic data, marks the extension's url as read and opens it. After 100 ms it greys the
 * clicked row's text. Every return path calls the instrumentation exit hook that pairs with the
 * enter hook at the start.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.TopicDetailModuleActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.TopicContent;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * description ：点击事件触发
 */
@NBSInstrumented
public class TopicClickListener implements View.OnClickListener {

    private TopicContent topic;

    /**
     * Never changed in this class, so every non-ad open passes position 0.
     */
    private int position = 0;

    /**
     * When false, the page still opens but the row is not recolored.
     */
    private boolean highlightRead = true;

    private Context context;

    private Channel channel;

    public TopicClickListener(Context activity, TopicContent topicItem, boolean highlightReadFlag, Channel channel) {
        this.topic = topicItem;
        this.highlightRead = highlightReadFlag;
        this.context = activity;
        this.channel = channel;
    }

    @Override
    public void onClick(final View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
        if (topic == null) {
			NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // When no extension comes back, the click does nothing beyond the instrumentation hooks.
        Extension extension = ExtensionFactory.getDefaultExtension(topic.getLinks());
        if (extension != null) {
            // 设置category
            extension.setCategory(topic.getTopicId());
            // Only a topic-detail activity supplies a topic url; any other context gets an empty
            // one.
            if (context instanceof TopicDetailModuleActivity) {
                extension.setTopicUrl(((TopicDetailModuleActivity) context).topicUrl);
            } else {
                extension.setTopicUrl("");
            }
            extension.setCommentsAll(topic.getCommentCount());
            extension.setHotSell(topic.isHotSell());
            extension.setColumnId(topic.getColumnId());
            extension.setGuid(topic.getGuid());
            // 标记已读信息
            ReadTimingBridge.markReaded(extension.getUrl());
            // 打开页面
            if (topic.isTopicAd()) {
                // Ad topics open without a position or channel; all other topics pass both.
                DeepLinkRouter.startExtension(context, extension);
            } else {
                DeepLinkRouter.startExtension(context, extension, position, channel);
            }
            
            if (!highlightRead) {
				NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (view == null) {
				NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // The recolor runs after the click has returned. Each view is changed inside its own
            // try, so a missing or differently typed view throws and skips only that one change.
            final View v = view;

            // 设置已读高亮
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        TextView left = (TextView) v.findViewById(R.id.channel_left_text);
                        left.setTextColor(context.getResources().getColor(R.color.head_new_imageview_texted_color));
                    } catch (Exception e) {

                    }
                    try {
                        v.findViewById(R.id.channel_left_tag).setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                    }
                    try {
                        TextView lText = (TextView) v.findViewById(R.id.left_title);
                        lText.setTextColor(context.getResources().getColor(R.color.list_readed_text_color));
                    } catch (Exception e) {

                    }
                    try {
                        TextView rText = (TextView) v.findViewById(R.id.right_title);
                        rText.setTextColor(context.getResources().getColor(R.color.list_readed_text_color));
                    } catch (Exception e) {

                    }
                }
            }, 100L);
        }
		NBSActionInstrumentation.onClickEventExit();
    }
}
