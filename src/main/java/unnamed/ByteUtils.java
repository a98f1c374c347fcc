package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media for comments and avatars: starting the camera, recorder and pickers (results come back
 * with request codes 1 photo taken, 2 photo picked, 3 video recorded, 4 video picked), finding the
 * picked files through the media store, shrinking photos for upload, and byte helpers for upload
 * ids.
 */
public class ByteUtils {

    /** Photos above this size are re-encoded before upload. */
    private static final long MAX_IMAGE_BYTES = 500 * 1024;
    /** Longest side a photo is shrunk to before upload. */
    private static final int MAX_IMAGE_SIDE = 2700;
    private static final int MAX_VIDEO_SECONDS = 60;

    private static final ByteUtils instance = new ByteUtils();

    private File photoFile;

    public static ByteUtils getInstance() {
        return instance;
    }

    /**
     * Starts the camera; the photo is written to getPhotoFile().
     */
    public void takePhoto(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1);
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2);
    }

    public void recordVideo(Activity activity) {
        recordVideoWithQuality(activity, 1);
    }

    /**
     * quality 1 records in high quality, 2 in low quality; a recording lasts at most a minute.
     */
    public void recordVideoWithQuality(Activity activity, int quality) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality == 1 ? 1 : 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_VIDEO_SECONDS);
        activity.startActivityForResult(intent, 3);
    }

    public void selectVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        activity.startActivityForResult(intent, 4);
    }

    public static boolean isImageCompressed(String path) {
        File file = new File(path);
        return file.exists() && file.length() <= MAX_IMAGE_BYTES;
    }

    /**
     * Shrinks the photo to at most MAX_IMAGE_SIDE pixels a side and re-encodes it as JPEG in
     * place, lowering the quality until it fits MAX_IMAGE_BYTES.
     */
    public static void compressImage(String path) {
        Bitmap bitmap = decodeBitmap(path, MAX_IMAGE_SIDE);
        if (bitmap == null) {
            return;
        }
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > MAX_IMAGE_BYTES && quality > 10);
        bitmap.recycle();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Lets the gallery know of a new picture.
     */
    public static void addToGallery(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Decodes the picture sampled down so that neither side exceeds maxSide (by powers of two).
     */
    public static Bitmap decodeBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String getPickedPhotoPath(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryString(context, uri, MediaStore.Images.Media.DATA, null, null);
    }

    public static long getVideoDurationById(Context context, String[] ids) {
        return parseLong(queryString(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media._ID + "=?", ids));
    }

    public static long getVideoDurationByUri(Context context, Uri uri) {
        return parseLong(queryString(context, uri, MediaStore.Video.Media.DURATION, null, null));
    }

    public static String queryVideoPath(Context context, Uri contentUri, String[] ids) {
        return queryString(context, contentUri, MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID + "=?", ids);
    }

    public static String getVideoPathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryString(context, uri, MediaStore.Video.Media.DATA, null, null);
    }

    /**
     * The file path of the media store row with the given id.
     */
    public static String getDataColumn(Context context, Uri contentUri, String[] ids) {
        return queryString(context, contentUri, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID + "=?", ids);
    }

    public static Bitmap createVideoThumbnail(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
        }
        return Uri.fromFile(file);
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * The value as 8 bytes, most significant first.
     */
    public static byte[] toBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return bytes;
    }

    /**
     * Lower-case hex digits, two per byte.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static String queryString(Context context, Uri uri, String column, String selection, String[] args) {
        if (context == null || uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
