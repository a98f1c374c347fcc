/*
 * Grid adapter for the share screen, with two modes chosen by the caller. In mode 1 the cell at
 * position 0 is a plain add-image cell, and every other cell shows the bitmap that ScreenShotCache
 * loads for that item's string. In mode 2 position 0 shows the add-text drawable, and every other
 * cell shows the item's text drawn into a bitmap. Each mode keeps its own selected index, and
 * setData swaps both the list and the mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortemex.news2.R;

import java.util.ArrayList;

public class ShareScreenAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;
    private ScreenShotCache renderer;
    private LayoutInflater inflater;

    /**
     * 1 means image mode and 2 means text mode; the constructor and setData overwrite this
     * default.
     */
    private int mode = 1;
    /**
     * Selection is tracked per mode, and -1 marks no cell.
     */
    private int imageSelectedPosition = -1;
    private int textSelectedPosition = -1;

    public ShareScreenAdapter(Context context, ArrayList<String> items, int mode, ScreenShotCache renderer) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.renderer = renderer;
        inflater = LayoutInflater.from(context);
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
    public int getItemViewType(int position) {
        if (mode == 2) {
            return R.layout.share_screen_text_item; //文字
        } else if (mode == 1) {
        	if (position == 0) {
	        	return R.layout.share_screen_img_item_add; //加号图片
            } else {
	            return R.layout.share_screen_img_item; //图片
	        }
        }
        return 0;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null for the mode 1 add cell, whose inflated layout is returned without any
        // binding.
        ShareScreenViewHolder holder = null;
        if (mode == 1) {
        	if (position == 0) {
        		if (convertView == null) {
        			convertView = inflater.inflate(R.layout.share_screen_img_item_add, null);
        		}
            } else {
	            if (convertView == null) {
	                convertView = inflater.inflate(R.layout.share_screen_img_item, null);
	            }
            	 // A recycled image cell keeps its holder in its tag; a new view gets one bound
            	 // and stored.
            	 holder = (ShareScreenViewHolder) convertView.getTag();
            	 if (holder == null) {
	                 holder = new ShareScreenViewHolder();
	                 holder.bindViews(convertView);
	                 convertView.setTag(holder);
	             }
                if (position != 0) {
                    // Selection uses GONE here, so the tag takes no space when hidden.
                    if (position == imageSelectedPosition) {
                        holder.selectedTag.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedTag.setVisibility(View.GONE);
                    }
                    // Each item string is the key passed to ScreenShotCache.loadImage for that
                    // cell's bitmap.
                    holder.image.setImageBitmap(renderer.loadImage(items.get(position)));
                    ImageLoadUtil.setNightMode(context, holder.image);
                }            
	        }
        } else if (mode == 2) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.share_screen_text_item, null);
            }
            holder = (ShareScreenViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ShareScreenViewHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }
            // Position 0 in text mode is the add cell, handled in the else branch.
            if(position != 0){
            	if (position == textSelectedPosition) {
                    holder.selectedTag.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedTag.setVisibility(View.GONE);
                }
                String text = items.get(position);
                // Text longer than 8 characters is cut to 7 plus an ellipsis: "abcdefghij" becomes
                // "abcdefg…", 8 characters in all, and an 8-character text is kept whole.
                if (text.length() > 8) {
                    text = text.substring(0, 7) + "\u2026";
                }
                // getDimension returns pixels as a float, and the cast drops the fraction.
                int textSize = (int) context.getResources().getDimension(R.dimen.share_screen_comment_text_size);
                // A new comment bitmap is drawn on every bind; none is cached.
                Bitmap bitmap = ScreenShotCache.createCommentBitmap(context, text, textSize);
                holder.image.setImageBitmap(bitmap);
            } else {
                // The add cell can reuse a view that showed a selected comment, so its tag is
                // hidden and its image is replaced each time.
                holder.selectedTag.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.share_screen_text_add);
            }
        }
        return convertView;
    }

    public class ShareScreenViewHolder {
        public ImageView image;
        public ImageView selectedTag;

        public void bindViews(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.comment_img);
            selectedTag = (ImageView) convertView.findViewById(R.id.comment_selected);
        }
    }

    public void setImageSelectedPosition(int imageSelectedPosition) {
        this.imageSelectedPosition = imageSelectedPosition;
    }

    public void setTextSelectedPosition(int textSelectedPosition) {
        this.textSelectedPosition = textSelectedPosition;
    }

    /**
     * Replaces the list and the mode together without clearing the selected indexes, and the
     * change shows only once the grid rebinds its cells.
     */
    public void setData(ArrayList<String> data, int mode) {
        this.items = data;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
