/*
 * Holds the single prompt text view of a recommendation list row; initViews finds it and the
 * binder fills it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class RecommendMidMessageHolder extends BaseViewHolder {
    public TextView midMessage;//中间提示语


    public RecommendMidMessageHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View view) {
        midMessage = (TextView) view.findViewById(R.id.recommend_mid_message);
    }
}
