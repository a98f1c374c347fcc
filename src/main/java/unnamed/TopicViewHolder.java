/*
 * View holder for a topic row that looks up its title, introduction and ad title text views by id.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class TopicViewHolder extends BaseViewHolder {
    public TextView titleView;
    public TextView introductionView;
    public TextView adTitleView;

    public TopicViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        // A layout that lacks one of these ids leaves the matching field null.
        titleView = (TextView) view.findViewById(R.id.title);
        introductionView = (TextView) view.findViewById(R.id.introduction);
        adTitleView = (TextView) view.findViewById(R.id.ad_title);
    }
}
