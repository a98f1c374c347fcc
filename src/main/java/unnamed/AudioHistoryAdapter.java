package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.bean.AudioRecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 收听历史列表：每行是节目封面、节目名和上次听到的那一集。
 */
public class AudioHistoryAdapter extends BaseAdapter {

    private final Context context;
    private List<AudioRecordItem> items = new ArrayList<AudioRecordItem>();

    public AudioHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AudioRecordItem> items) {
        this.items = items == null ? new ArrayList<AudioRecordItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        AudioRecordItem item = items.get(position);
        holder.title.setText(item.getProgramTitle());
        String last = item.getLastListenedAudioTitle();
        holder.subtitle.setText(TextUtils.isEmpty(last) ? "" : "上次听到：" + last);
        if (!TextUtils.isEmpty(item.getAudioThumbnail())) {
            Glide.with(context).load(item.getAudioThumbnail()).into(holder.cover);
        } else {
            holder.cover.setImageDrawable(null);
        }
        return convertView;
    }

    private static class RowHolder {
        final LinearLayout root;
        final ImageView cover;
        final TextView title;
        final TextView subtitle;

        RowHolder(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = (int) (56 * density);
            root.addView(cover, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setTextSize(16);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            subtitle = new TextView(context);
            subtitle.setTextColor(Color.GRAY);
            subtitle.setSingleLine(true);
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(title);
            texts.addView(subtitle);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
