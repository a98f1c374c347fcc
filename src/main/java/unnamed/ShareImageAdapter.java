/*
 * Grid adapter that shows a list of drawable resource ids as images and marks at most one of them,
 * chosen through setSelectedPosition, with a visible tag. getView reuses a recycled row when one
 * is given and keeps a ShareImageViewHolder in the row's tag, so the lookups by id run once per
 * row view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortemex.news2.R;

import java.util.ArrayList;

public class ShareImageAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	ArrayList<Integer> imageIds;
	
	/**
	 * A value of -1 matches no row, so nothing is marked until a caller sets a position.
	 */
	private int selectedPosition = -1; //处于选择状态的Position

	public ShareImageAdapter(Context context, ArrayList<Integer> imageIds) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imageIds = imageIds;
	}
	
	/**
	 * Only stores the index; rows already on screen change only when getView next runs for them.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return imageIds.size();
	}

	@Override
	public Object getItem(int position) {
		return imageIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareImageViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.share_screen_image_gride_item, null);
		}
		// A recycled row already carries its holder, so bindViews runs only for a row that has
		// none yet.
		holder = (ShareImageViewHolder) convertView.getTag();
		if(holder == null){
			holder = new ShareImageViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		}
		
		holder.image.setImageResource(imageIds.get(position));
        // Night mode is applied after the image on every bind, so a recycled row never keeps a
        // stale tint.
        ImageLoadUtil.setNightMode(context, holder.image);
		
		if (position == selectedPosition && position != imageIds.size()) {
			holder.selectedTag.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the cell's layout the same whether or not it is
			// selected.
			holder.selectedTag.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	public class ShareImageViewHolder{
		public ImageView image;
		public ImageView selectedTag;
		
		public void bindViews(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.share_sreen_cache_image);
            selectedTag = (ImageView) convertView.findViewById(R.id.share_screen_cache_selecteted_tag);
        }
	}

}
