package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * Holder of a hot-sell list row: its title, one of the topic / video / survey / source /
 * recommendation tags, the comment count, and a strip of up to three thumbnails.
 * Fields carry no initializers, because bindViews runs from the base constructor.
 */
public class ItemHolder extends BaseViewHolder {
    public TextView title;
    public TextView topicTag;
    public View videoTag;
    public View surveyTag;
    public TextView sourceTag;
    public TextView recommendTag;
    public TextView commentCount;
    public ViewGroup thumbnails;

    public ItemHolder(View view) {
        super(view);
    }

    @Override
    protected final void initViews(View view) {
        bindViews(view);
    }

    protected void bindViews(View view) {
        title = (TextView) view.findViewById(R.id.channel_title);
        topicTag = (TextView) view.findViewById(R.id.hot_sell_topic_tag);
        videoTag = view.findViewById(R.id.hot_sell_video_tag);
        surveyTag = view.findViewById(R.id.hot_sell_survey_tag);
        sourceTag = (TextView) view.findViewById(R.id.hot_sell_source_tag);
        recommendTag = (TextView) view.findViewById(R.id.hot_sell_recommend_tag);
        commentCount = (TextView) view.findViewById(R.id.hot_sell_comment_count);
        thumbnails = (ViewGroup) view.findViewById(R.id.hot_sell_thumbnails);
    }
}
