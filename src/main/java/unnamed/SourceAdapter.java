package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图分享页底部的素材条。模式 1 是图片：第一格“+”添加图片，其余是已存图片的缩略图；
 * 模式 2 是文字：第一格“空白”，其余是常用文字。选中的一格加框标出。
 */
public class SourceAdapter extends BaseAdapter {

    private static final int MODE_IMAGE = 1;

    private final Context context;
    private final ScreenShotCache imageManager;
    private List<String> sources = new ArrayList<String>();
    private int mode;
    private int selectedImage = -1;
    private int selectedText = -1;

    public SourceAdapter(Context context, List<String> sources, int mode, ScreenShotCache imageManager) {
        this.context = context;
        this.imageManager = imageManager;
        setData(sources, mode);
    }

    /** Shows image paths (mode 1) or texts (mode 2). */
    public void setData(List<String> sources, int mode) {
        this.sources = sources == null ? new ArrayList<String>() : sources;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** Marks the chosen image; -1 marks none. */
    public void setSelected(int position) {
        this.selectedImage = position;
    }

    /** Marks the chosen text; -1 marks none. */
    public void updateItem(int position) {
        this.selectedText = position;
    }

    @Override
    public int getCount() {
        // The first cell is the "add" / "blank" cell even with no stored sources.
        return Math.max(1, sources.size());
    }

    @Override
    public Object getItem(int position) {
        return position < sources.size() ? sources.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new ViewGroup.LayoutParams(mode == MODE_IMAGE ? size : ViewGroup.LayoutParams.WRAP_CONTENT, size));
        int padding = size / 16;
        cell.setPadding(padding, padding, padding, padding);
        boolean selected = position == (mode == MODE_IMAGE ? selectedImage : selectedText);
        cell.setBackgroundColor(selected ? 0xfff54343 : Color.TRANSPARENT);
        // the cells' ground and words are the page's unselected tab pair, by day or at night
        int ground = context.getResources().getColor(AppConfig.isNightMode
                ? R.color.share_screen_action_bg_unselected_night : R.color.share_screen_action_bg_unselected);
        int words = context.getResources().getColor(AppConfig.isNightMode
                ? R.color.share_screen_action_text_unselected_night : R.color.share_screen_action_text_unselected);
        if (position == 0) {
            TextView first = new TextView(context);
            first.setGravity(Gravity.CENTER);
            first.setText(mode == MODE_IMAGE ? "+" : "空白");
            first.setBackgroundColor(ground);
            first.setTextColor(words);
            cell.addView(first, new FrameLayout.LayoutParams(size - 2 * padding, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (mode == MODE_IMAGE) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap bitmap = imageManager != null ? imageManager.loadImage(sources.get(position)) : null;
            image.setImageBitmap(bitmap);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setPadding(padding * 3, 0, padding * 3, 0);
            text.setBackgroundColor(ground);
            text.setTextColor(words);
            text.setText(sources.get(position));
            cell.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return cell;
    }
}
