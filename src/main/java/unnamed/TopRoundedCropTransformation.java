package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Crops a picture to fill its target and rounds its two top corners by a radius given in dp (the
 * banner of a dialog whose lower part is the dialog's body).
 */
public class TopRoundedCropTransformation extends BitmapTransformation {

    private static final String ID = "unnamed.TopRoundedCropTransformation";

    private final int radiusPx;

    public TopRoundedCropTransformation(Context context, int radiusDp) {
        radiusPx = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx, radiusPx, 0, 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopRoundedCropTransformation && ((TopRoundedCropTransformation) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
