/*
 * Builds header cells for a local channel, one cell per ad material. Each cell shows the
 * material's text and loads its image URL into the icon view. The load goes through the app's net
 * manager with a fade target that holds the local ad default drawable. The cell count is the size
 * of the material list, which callers replace with setMaterials. getView reads the material at the
 * requested position, inflating a fixed vertical item layout unless a recycled view is passed.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地频道头部广告条目的adapter
 */
public class LocalAdHeaderAdapter extends BaseHeaderAdapter {

	/**
	 * Cleared in onDestroy; nothing else in this class reads it.
	 */
	private int[] headerIds = new int[0];
	/**
	 * Starts empty so getCount returns 0 before setMaterials; getCount calls size() directly, so
	 * the list must not be set to null.
	 */
	private List<AdMaterial> materials = new ArrayList<AdMaterial>();

	private Context context;

	public LocalAdHeaderAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setMaterials(List<AdMaterial> materials) {
		this.materials = materials;
	}

	public List<AdMaterial> getMaterials() {
		return materials;
	}

	@Override
	public int getCount() {
		return materials.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_list_header_item_local_v, parent, false);
		}
		// head_conver must have LinearLayout params, since they are cast and given weight 1.
		LinearLayout linear_scroll_menu = (LinearLayout) convertView.findViewById(R.id.head_conver);
		TextView header_text = (TextView) convertView.findViewById(R.id.header_text);
		ImageView header_button = (ImageView) convertView.findViewById(R.id.header_button);
		((LinearLayout.LayoutParams) linear_scroll_menu.getLayoutParams()).weight = 1;
		// Only an empty list is guarded; position must still be below the list size because get is
		// called directly.
		if (materials != null && !materials.isEmpty()) {
			header_text.setText(materials.get(position).getText());
			// 258 为图片加载的标志位
			IfengNewsApp.getNetManager().display(new ImageRequest(materials.get(position).getImageURL(), header_button, Drawable.class, 258, context),
					new ImageLoader2.FadeImageTarget(this.context.getResources().getDrawable(R.drawable.local_channel_ad_default)));
		}
		return convertView;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		// The materials list is left as it is.
		if (headerIds != null) {
			headerIds = null;
		}
	}
}
