/*
 * Binds the single network image view of a topic ad row, found by id in the row view.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.NetWorkImageView;

public class TopicAdHolder extends BaseViewHolder {

    public TopicAdHolder(View itemView) {
        super(itemView);
    }

    public NetWorkImageView topicAd;


    @Override
    protected void initViews(View convertView) {
        topicAd = (NetWorkImageView)convertView.findViewById(R.id.topic_ad);
    }
}
