/*
 * Adapts a list of Bundles into gallery image rows whose pictures are filled in by a handler. Each
 * bound row's image view is tagged with a numeric id taken from the bundle. When the bundle
 * carries a non-empty "http_request_url", the bundle is posted as message 140 to the handler given
 * at construction. getView never sets a bitmap itself.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情页面的画廊适配器，用以呈现画廊区域中的图片
 * <p/>
 * 各图片的链接交由异步处理器完成网络请求及图片显示的填充
 */
public class BundleGalleryAdapter extends BaseAdapter {
	/**
	 * 画廊图集数据容器列表
	 */
	private List<Bundle> images;
	/**
	 * 当前适配器使用的上下文对象
	 */
	private Context context;
	/**
	 * Created once from the constructor's context and reused by every getView call.
	 */
	private LayoutInflater inflater;
	/**
	 * 异步图片加载处理器对象，将图片事件交付该对象统一处理
	 */
	private Handler handler;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            当前适配器使用的上下文对象
	 * @param handler
	 *            异步加载处理器
	 * @param images
	 *            图片容器列表
	 */
	public BundleGalleryAdapter(Context context, Handler handler,
			List<Bundle> images) {
		// The adapter always owns a fresh list, so a null argument yields an empty gallery.
		this.images = new ArrayList<Bundle>();
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		addImages(images);
	}

	/**
	 * 空容器构造
	 * 
	 * @param context
	 *            当前适配器使用的上下文对象
	 * @param handler
	 *            异步加载处理器
	 */
	public BundleGalleryAdapter(Context context, Handler handler) {
		this(context, handler, null);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 向适配器的图片容器列表中追加多个数据项，追加成功后自动
	 * {@link #notifyDataSetChanged() 刷新视图列表项}
	 * 
	 * @param images
	 *            待追加的图片bundle列表
	 */
	public void addImages(List<Bundle> images) {
		// Null is ignored. If addAll throws, the exception is swallowed and no refresh happens.
		if (images != null)
			try {
				this.images.addAll(images);
				this.notifyDataSetChanged();
			} catch (Exception e) {
			}
	}

	class ImageHolder {
		public ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(ResourceUtils.getLayoutId(context,
					"games_layout_game_detail_content_gallery_image"), null);
		// The holder is cached in the row's tag, so findViewById runs only once per inflated row.
		ImageHolder holder = (ImageHolder) convertView.getTag();
		if (holder == null) {
			holder = new ImageHolder();
			holder.image = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context,
					"gimage"));
			convertView.setTag(holder);
		}
		Bundle bundle = (Bundle) getItem(position);
		int id = CommonUtils.getOrAssignTagId(bundle);
		// Recycled rows are retagged with the current bundle's id, so the image view's tag always
		// matches the item now bound.
		holder.image.setTag(id);
		// A request is sent on every bind, including rebinds of the same position while scrolling.
		// The image view keeps whatever it showed before until something else sets it.
		if (!TextUtils.isEmpty(bundle.getString("http_request_url")))
			Message.obtain(handler, 140, bundle).sendToTarget();
		return convertView;
	}

}
