package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The favourites list of CollectionActivity: the collected items by month, each month opened by a
 * header row (render type 1) that lives in the same list as the items (render type 0).
 */
public class CollectionListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<CollectionBean> data;
    private String lastHeaderDate = "";
    private final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    private final SimpleDateFormat monthDateFormat = new SimpleDateFormat("M月", Locale.CHINA);

    public CollectionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list the rows come from; the adapter adds pages to it and removes rows from it.
     */
    public void setData(ArrayList<CollectionBean> data) {
        this.data = data;
        lastHeaderDate = "";
        notifyDataSetChanged();
    }

    public ArrayList<CollectionBean> getData() {
        return data;
    }

    /**
     * Appends a page, with a header row before the first item of each month not shown yet.
     */
    public void addData(List<CollectionBean> page) {
        if (data == null || page == null) {
            return;
        }
        for (CollectionBean item : page) {
            // gregnewslist 类型的收藏没有时间标签
            if (!"gregnewslist".equals(item.getType())) {
                String date = formatDate(item);
                if (!lastHeaderDate.equals(date)) {
                    lastHeaderDate = date;
                    CollectionBean header = new CollectionBean();
                    header.setDate(date);
                    header.setRenderType(1);
                    data.add(header);
                }
            }
            data.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the list again after rows were removed from it, dropping headers left without items.
     */
    public void refresh() {
        if (data != null) {
            for (int i = data.size() - 1; i >= 0; i--) {
                boolean header = data.get(i).getAdapterType() == 1;
                boolean nextIsItem = i + 1 < data.size() && data.get(i + 1).getAdapterType() != 1;
                if (header && !nextIsItem) {
                    data.remove(i);
                }
            }
            lastHeaderDate = "";
            for (CollectionBean row : data) {
                if (row.getAdapterType() == 1) {
                    lastHeaderDate = row.getDate();
                }
            }
        }
        notifyDataSetChanged();
    }

    private String formatDate(CollectionBean item) {
        Date date = new Date(Long.valueOf(item.getCtime()) * 1000);
        Calendar dateCal = Calendar.getInstance(Locale.CHINA);
        dateCal.setTime(date);
        Calendar nowCal = Calendar.getInstance(Locale.CHINA);
        return dateCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                ? monthDateFormat.format(date) : fullDateFormat.format(date);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionBean item = data.get(position);
        if (item.getAdapterType() == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.widget_collection_list_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.date_header)).setText(item.getDate());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_collection_list_item_new, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.channel_left_text)).setText(item.getTitle());
        GalleryListRecyclingImageView thumbnailView = (GalleryListRecyclingImageView) convertView.findViewById(R.id.channel_right_image);
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            ChannelItemBinder.loadImageWithMode(context, thumbnailView);
            thumbnailView.setVisibility(View.VISIBLE);
            thumbnailView.setImageUrl(item.getThumbnail());
        } else {
            thumbnailView.setVisibility(View.GONE);
        }
        if (context instanceof CollectionActivity) {
            View checkArea = convertView.findViewById(R.id.collect_check_area);
            CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.collect_check);
            if (((CollectionActivity) context).isEditing()) {
                checkArea.setVisibility(View.VISIBLE);
                Object state = ((CollectionActivity) context).getCheckedMap().get(item);
                checkbox.setChecked(state instanceof Boolean ? (Boolean) state : false);
            } else {
                checkArea.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
