/*
 * Binds the one text view of a timeline row, skipping the lookup when no view is given.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class TimelineHolder extends BaseViewHolder {

    public TextView timelineText;

    public TimelineHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View convertView) {
        // With a null view, timelineText stays null.
        if(convertView!=null){
            timelineText =(TextView)convertView.findViewById(R.id.txt_timeline);
        }
    }
}
