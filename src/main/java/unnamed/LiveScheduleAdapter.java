/*
 * Lists a live program schedule of start times and titles, marking progress against
 * currentPosition. Rows before it take the theme's video_live_schedule_time_attr color, and the
 * rest take video_live_schedule_time_un_attr. Only the row at currentPosition shows its status
 * view. currentPosition starts at 0, and setCurrentPosition does not notify, so a change appears
 * only once rows are bound again.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoLiveScheduleUnit;

import java.util.ArrayList;

public class LiveScheduleAdapter extends RecyclerView.Adapter<LiveScheduleAdapter.ScheduleViewHolder> {

    private Context context;
    private ArrayList<VideoLiveScheduleUnit.ScheduleBean> schedules;
    private int currentPosition;

    public LiveScheduleAdapter(Context context, ArrayList<VideoLiveScheduleUnit.ScheduleBean> schedules) {
        this.context = context;
        this.schedules = schedules;

    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root's layout_ attributes are not applied
        // to the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_live_shcedule_item_layout, null);

        return new ScheduleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {

        TypedValue typeValue = new TypedValue();
        // Example: with currentPosition 2, rows 0 and 1 use the first color, while row 2 and later
        // use the second, and only row 2 shows the status view. The theme attribute resolves to a
        // color resource id, which getColor turns into the color value.
        if (position < currentPosition) {
            context.getTheme().resolveAttribute(
                    R.attr.video_live_schedule_time_attr, typeValue, true);
            int color = context.getResources().getColor(typeValue.resourceId);
            holder.timeView.setTextColor(color);
            holder.nameView.setTextColor(color);
        } else {
            context.getTheme().resolveAttribute(
                    R.attr.video_live_schedule_time_un_attr, typeValue, true);
            int color = context.getResources().getColor(typeValue.resourceId);
            holder.timeView.setTextColor(color);
            holder.nameView.setTextColor(color);
        }
        holder.timeView.setText(schedules.get(position).getStartTime());
        holder.nameView.setText(schedules.get(position).getProgramTitle());
        if (position == currentPosition) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the status view's space, so rows line up whether or not it is shown.
            holder.statusView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView statusView;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.schedule_time);
            nameView = (TextView) itemView.findViewById(R.id.schedule_name);
            statusView = (TextView) itemView.findViewById(R.id.schedule_status);
        }
    }
}
