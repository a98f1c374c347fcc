/*
 * Keeps a disk cache of screenshot images and short comment strings for the share screen, plus
 * static helpers that render, load, rotate and locate bitmaps. The constructor builds two
 * in-memory lists: image file names sorted newest first, and comments read from a serialized
 * ArrayList. Each list carries a "default" placeholder at index 0 that is never written to disk.
 * saveImage, deleteImage, addComment and removeComment keep the lists and the files in step, and
 * cap real entries at maxCount.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@NBSInstrumented
public class ScreenShotCache {

    /**
     * All paths hang off the app's internal files directory and are resolved once, when the class
     * is loaded.
     */
    public static final String SCREEN_PATH = IfengNewsApp.getInstance().getFilesDir().getPath() + "/" + "screen";
    public static final String IMAGE_PATH = SCREEN_PATH + "/" + "image";
    public static final String TEXT_PATH = SCREEN_PATH + "/" + "text";

    /**
     * Limit on real entries per list; the "default" placeholder is not counted.
     */
    private final int maxCount = 50;
    /**
     * In both lists index 0 is the "default" placeholder, so real entries start at index 1.
     */
    private ArrayList<String> imageNames;
    private ArrayList<String> commentNames;

    private Context context;

    /**
     * Order matters: loadImageNames runs before imageNames is assigned. The seed images saved by
     * getImageDir therefore reach disk but not the list directly; they are picked up by the
     * directory listing that follows.
     */
    public ScreenShotCache(Context context) {
        this.context = context;
        this.imageNames = loadImageNames();
        this.commentNames = loadComments();
    }

    private ArrayList<String> loadImageNames() {
        File imagePath = getImageDir();
        ArrayList<String> imageNames = new ArrayList<>();
        File[] files = imagePath.listFiles();
        // Swaps whenever a later file is newer, which leaves the files in descending lastModified
        // order; for example, times 5, 9, 7 end as 9, 7, 5.
        for (int i = 0; i < files.length; i++) {   //按时间排序
            for (int j = i + 1; j < files.length; j++) {
                if (files[i].lastModified() < files[j].lastModified()) {
                    File temp = files[i];
                    files[i] = files[j];
                    files[j] = temp;
                }
            }
        }
        for (int i = 0; i < files.length; i++) {
            imageNames.add(files[i].getName());
        }
        // The placeholder goes in front of the sorted names, so the newest real image sits at
        // index 1.
        imageNames.add(0, "default");
        return imageNames;
    }

    /**
     * Encodes to PNG in memory only to derive a content-based name, so saving the same pixels
     * twice gives the same name and just moves that entry to the front. flag 1 adds "init_", flag
     * 2 adds "udf_", and any other value adds nothing. Returns null after an IOException.
     */
    public String saveImage(Bitmap bitmap, int flag) {
        ByteArrayOutputStream baos;
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        String fileName = null;
        try {
            fileName = Md5Util.md5Hex(baos.toByteArray()) + ".png";
            if (flag == 1) {
                fileName = "init_" + fileName;
            } else if (flag == 2) {
                fileName = "udf_" + fileName;
            }
            if (!bitmap.isRecycled()) {
                File imageFile = FileUtils2.getFile(IMAGE_PATH + "/" + fileName);
                FileUtils2.prepareFile(imageFile);
                OutputStream os = StreamUtils.openOutputStream(imageFile);
                try {
                    // The second compression writes the file; the stream is closed in finally even
                    // if compress or flush throws.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                } finally {
                    os.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            fileName = null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        // imageNames is still null while the constructor seeds images, so in that case only the
        // disk is updated.
        if (imageNames != null && !TextUtils.isEmpty(fileName)) {
            if (imageNames.contains(fileName)) {
                imageNames.remove(fileName);
            }
            // Index 1 is the newest slot, just after the placeholder.
            imageNames.add(1, fileName);
            // Example: with 50 real names plus the placeholder, adding one gives size 52. Since 52
            // - 1 = 51 > 50, the entry at index 51, the oldest, is deleted from both list and
            // disk.
            while (imageNames.size() - 1 > maxCount) {
                deleteImage(imageNames.get(maxCount + 1));
            }
        }
        return fileName;
    }

    /**
     * Removes the name from the list before deleting the file; this is what lets the trimming loop
     * in saveImage end.
     */
    public boolean deleteImage(String name) {
        imageNames.remove(name);
        File imageFile = new File(IMAGE_PATH + "/" + name);
        return FileUtils2.deleteFile(imageFile);
    }

    /**
     * Deletes the whole screen directory, images and comment file together. Instances that already
     * exist keep their in-memory lists.
     */
    public static boolean clearImages() {
        File imageDir = new File(SCREEN_PATH);
        return FileUtils2.deleteDirectory(imageDir);
    }

    /**
     * A duplicate is removed while index 0 is still the placeholder. The placeholder is then taken
     * off so that only real comments are serialized, and restored afterward. Only one entry is
     * added, so a single remove at maxCount holds the list at 50. A failed write is only printed,
     * and the in-memory change stays.
     */
    public void addComment(String comment) {
        if (commentNames.contains(comment)) {
            commentNames.remove(comment);
        }
        commentNames.remove(0);
        commentNames.add(0, comment);
        if (commentNames != null && commentNames.size() > maxCount) {
            commentNames.remove(maxCount);
        }
        ObjectOutputStream os;
        try {
            os = new ObjectOutputStream(StreamUtils.openOutputStream(getCommentFile()));
            os.writeObject(commentNames);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        commentNames.add(0, "default");
    }

    /**
     * Does nothing unless the comment is present; otherwise it removes the comment and rewrites
     * the file, stripping and then restoring the placeholder as addComment does.
     */
    public void removeComment(String comment) {
        if (commentNames.contains(comment)) {
            commentNames.remove(comment);
            commentNames.remove(0);
            ObjectOutputStream os;
            try {
                os = new ObjectOutputStream(StreamUtils.openOutputStream(getCommentFile()));
                os.writeObject(commentNames);
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            commentNames.add(0, "default");
        }
    }

    /**
     * getCommentFile writes two starter comments when the file is missing, so a first run loads
     * those. If reading fails, the list stays empty and only gets the placeholder.
     */
    private ArrayList<String> loadComments() {
        File commentFile = getCommentFile();
        ObjectInputStream is = null;
        ArrayList<String> commentNames = new ArrayList<>();
        try {
            is = new ObjectInputStream(StreamUtils.openInputStream(commentFile.getPath()));
            commentNames = (ArrayList<String>) is.readObject();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        commentNames.add(0, "default");
        return commentNames;
    }

    /**
     * When ensureDirectory returns true, or the directory exists but lists zero files, saves the
     * two bundled share_screen drawables with the "init_" prefix, so a fresh cache starts with two
     * images.
     */
    private File getImageDir() {
        File imageDir = new File(IMAGE_PATH);
        Boolean flag = FileUtils2.ensureDirectory(imageDir);
        if (!flag) {
            File[] files = imageDir.listFiles();
            if (files != null && files.length == 0) {
                flag = true;
            }
        }
        if (flag) {
            Resources res = context.getResources();
            Bitmap bitmap = null;
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.share_screen_1);
            saveImage(bitmap, 1);
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(res, R.drawable.share_screen_2);
            saveImage(bitmap, 1);
        }
        return imageDir;
    }

    /**
     * When the file is missing, creates the text directory, the file and a serialized list of two
     * starter comments.
     */
    private File getCommentFile() {
        File commentFile = new File(TEXT_PATH + "/comment");
        if (!commentFile.exists()) {
            FileUtils2.ensureDirectory(new File(TEXT_PATH));
            commentFile = new File(TEXT_PATH + "/comment");
            try {
                commentFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ArrayList<String> comments = new ArrayList<>();
            comments.add("脑洞大开");
            comments.add("不明觉厉");
            ObjectOutputStream os;
            try {
                os = new ObjectOutputStream(StreamUtils.openOutputStream(commentFile));
                os.writeObject(comments);
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return commentFile;
    }

    /**
     * Decodes the named file from IMAGE_PATH at full size, without sampling.
     */
    public Bitmap loadImage(String name) {
        Bitmap bitmap = null;
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(IMAGE_PATH + "/" + name);
        return bitmap;
    }

    /**
     * setMaxEms(5) wraps longer text onto more lines. fontsize goes to setTextSize in scaled
     * pixels.
     */
    public static Bitmap createCommentBitmap(Context context, String text, int fontsize) {
        TextView comment = new TextView(context);
        comment.setTextSize(fontsize);
        comment.setText(text);
        comment.setTextColor(0xffff0000);
        comment.setBackgroundResource(R.drawable.screen_comment_bg);
        comment.setMaxEms(5);
        comment.setPadding(20, 6, 20, 7);
        comment.setGravity(Gravity.CENTER);
        return viewToBitmap(comment);
    }

    /**
     * Measuring UNSPECIFIED on both axes lets the view take its natural size. The layout at the
     * origin gives it those bounds, so the drawing cache can be built without a parent.
     */
    public static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap loadBitmapFromUri(Activity context, Uri uri) throws FileNotFoundException, IOException {
        //为了防止bitmap的尺寸过大，首先只加载大小到内存中，然后按比例缩放
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        NBSBitmapFactoryInstrumentation.decodeStream(in, null, options);
        in.close();
        Bitmap bitmap;
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        // outWidth and outHeight stay -1 when the bounds pass can't decode the stream, and the
        // method then returns null.
        if (originalWidth == -1 || originalHeight == -1) {
            bitmap = null;
        } else {
            int be = 1;// be=1表示不缩放
            // Example: 2000x1000 gives be = 4, and 1000x2500 gives be = 3. BitmapFactory rounds
            // inSampleSize down to a power of two. Square images are scaled by their width.
            if (originalWidth >= originalHeight && originalWidth > 480f) {// 如果宽度大的话根据宽度固定大小缩放
                be = (int) (originalWidth / 480f);
            } else if (originalWidth < originalHeight && originalHeight > 800f) {// 如果高度高的话根据高度固定大小缩放
                be = (int) (originalHeight / 800f);
            }
            if (be <= 0) {
                be = 1;
            }
            // 根据缩放比例读取文件，生成Bitmap
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = be;// 设置缩放比例
            options2.inDither = true;
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Opens a new stream because the bounds pass consumed and closed the first one.
            InputStream in2 = context.getContentResolver().openInputStream(uri);
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in2, null, options2);// 生成Bitmap对象
            in2.close();
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Any other value, mirrored orientations and a
     * missing tag give 0, and so does an IOException.
     */
    public static int readExifRotation(String origPath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(origPath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * createBitmap can return the source itself (for example at angle 0), and an OutOfMemoryError
     * leaves no result; in both cases the source is returned. The source is recycled only when a
     * distinct rotated copy exists.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix m = new Matrix();
        m.postRotate(angle);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0,
                    source.getWidth(), source.getHeight(), m, true);
        } catch (OutOfMemoryError e) {

        }
        if (bitmap == null) {
            bitmap = source;
        }
        if (source != bitmap) {
            source.recycle();
        }
        return bitmap;
    }

    /**
     * The id is the last path segment after its last colon; for example, a decoded path ending in
     * "/image:42" gives "42". For content Uris the id goes to ByteUtils.getDataColumn as the
     * selection argument; otherwise the decoded path is used as is. An empty result becomes new
     * File("").
     */
    public static File getFileFromUri(Context context, Uri uri) {
        File imageFile;
        String filePath = Uri.decode(uri.getPath());
        //1.从外部文件管理器查找
        String str = "0";
        try {
            str = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());//去掉类似/storage/sdcard0的前缀
            if (str.contains(":")) {
                str = str.substring(str.lastIndexOf(":") + 1, str.length());
            }
        } catch (Exception e) {
        }
        String data = filePath;
        if ("content".equals(uri.getScheme())) {//2.如果是系统图片uri
            data = ByteUtils.getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{str});
        }
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        imageFile = new File(data);
        return imageFile;
    }

    /**
     * Returns the live list with the placeholder included, so edits by the caller change the
     * cache.
     */
    public ArrayList<String> getImageNames() {
        return imageNames;
    }

    public ArrayList<String> getCommentNames() {
        return commentNames;
    }
}
