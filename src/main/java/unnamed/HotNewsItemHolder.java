package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * Holder of a hot-news row: title, a thumbnail in its own layout, a type label, a tag row with
 * the topic / video / survey / source / recommendation tags, and the comment count.
 * Fields carry no initializers, because initViews runs from the base constructor.
 */
public class HotNewsItemHolder extends BaseViewHolder {
    public TextView title;
    public ImageView thumbnail;
    public View thumbnailLayout;
    public TextView typeLabel;
    public View tagLayout;
    public TextView topicTag;
    public View videoTag;
    public View surveyTag;
    public TextView sourceTag;
    public TextView recommendTag;
    public TextView commentCount;

    public HotNewsItemHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        title = (TextView) view.findViewById(R.id.channel_title);
        thumbnail = (ImageView) view.findViewById(R.id.hot_news_thumbnail);
        thumbnailLayout = view.findViewById(R.id.hot_news_thumbnail_layout);
        typeLabel = (TextView) view.findViewById(R.id.hot_news_type_label);
        tagLayout = view.findViewById(R.id.hot_news_tag_layout);
        topicTag = (TextView) view.findViewById(R.id.hot_sell_topic_tag);
        videoTag = view.findViewById(R.id.hot_sell_video_tag);
        surveyTag = view.findViewById(R.id.hot_sell_survey_tag);
        sourceTag = (TextView) view.findViewById(R.id.hot_sell_source_tag);
        recommendTag = (TextView) view.findViewById(R.id.hot_sell_recommend_tag);
        commentCount = (TextView) view.findViewById(R.id.hot_sell_comment_count);
    }
}
