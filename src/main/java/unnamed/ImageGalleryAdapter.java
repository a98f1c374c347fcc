package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Pictures of a share being edited, one per cell. A cell whose picture is still downloading
 * stays empty until the array slot is filled and the adapter notified.
 */
public class ImageGalleryAdapter extends BaseAdapter {

    private final Context context;
    private final Bitmap[] bitmaps;

    public ImageGalleryAdapter(Context context, Bitmap[] bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps == null ? new Bitmap[0] : bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.length;
    }

    @Override
    public Object getItem(int position) {
        return bitmaps[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new Gallery.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xfff2f2f2);
        Bitmap bitmap = bitmaps[position];
        image.setImageBitmap(bitmap != null && !bitmap.isRecycled() ? bitmap : null);
        return image;
    }
}
