/*
 * Reads images and videos on external storage from the Android MediaStore and groups them as
 * PostPictureManager.PictureItem lists. Each group map holds a combined list first, then one list
 * per parent folder name. Rows whose file is missing or unreadable are skipped. Per-type results
 * are cached in two maps, each locked on itself, while getAllGroups builds a fresh map on every
 * call. On API 23 and up, a missing read-external-storage permission makes every load add nothing.
 * Each item's thumbnail is found by a separate per-row query.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : PostPictureManager.java的MediaStore的文件加载器
 */
public class MediaStoreLoader {

    /**
     * Used for every content resolver query; the permission checks use the application instance
     * instead.
     */
    private Context context;

    /**
     * loadImages reads these columns by position (0 id, 1 file path, 2 orientation), so their
     * order must not change.
     */
    static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.ORIENTATION
    };
    /**
     * getImageThumbnailPath reads column 0 as the thumbnail row id.
     */
    static final String[] IMAGE_THUMB_PROJECTION = new String[]{
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.DATA
    };
    /**
     * loadVideos looks its columns up by name, so it does not depend on this order.
     */
    static final String[] VIDEO_PROJECTION = new String[]{
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA
    };

    /**
     * LinkedHashMap keeps insertion order, so the combined list stays first and folders follow in
     * the order of their first item in the date-descending query.
     */
    private final Map<String, List<PostPictureManager.PictureItem>> videoCache = new LinkedHashMap<>();
    private final Map<String, List<PostPictureManager.PictureItem>> imageCache = new LinkedHashMap<>();

    public MediaStoreLoader(Context context) {
        this.context = context;
    }

    /**
     * Fills the cache at most once while it holds results and returns the cache map itself, not a
     * copy, so callers that change it change the cache.
     */
    public Map<String, List<PostPictureManager.PictureItem>> getImageGroups() {
        synchronized (imageCache) {
            if (imageCache == null || imageCache.isEmpty()){

                Map<String, List<PostPictureManager.PictureItem>> members = new LinkedHashMap<>();
                List<PostPictureManager.PictureItem> images = new ArrayList<>();
                // Inserted before loading so it becomes the first key; loadImages adds each item
                // both to this list and to its folder's list.
                members.put("图片", images);
                try {
                    loadImages(members, images);
                }catch (Throwable e){
                    e.printStackTrace();
                }
                // Every item also lands in the combined list, so an empty combined list means
                // there are no folder groups either; clearing leaves the cache empty and the next
                // call queries again.
                if (images.isEmpty()) {
                    members.clear();
                }
                imageCache.putAll(members);

            }
        }
        return imageCache;
    }

    public Map<String, List<PostPictureManager.PictureItem>> getVideoGroups() {
        synchronized (videoCache) {
            if (videoCache == null || videoCache.isEmpty()){

                Map<String, List<PostPictureManager.PictureItem>> members = new LinkedHashMap<>();
                List<PostPictureManager.PictureItem> videos = new ArrayList<>();
                members.put("视频", videos);
                try {
                    // The video list is passed in the images slot, which receives every item, and
                    // null is passed as the video-only list.
                    loadVideos(members, videos, null);
                }catch (Throwable e){
                    e.printStackTrace();
                }
                if (videos.isEmpty()) {
                    members.clear();
                }
                videoCache.putAll(members);

            }
        }
        return videoCache;
    }

    /**
     * Not cached. The result has "图片和视频" holding images then videos, "视频" holding only videos, and
     * then folder groups that can mix both types. Because the images are loaded first, the
     * combined list holds all images ahead of all videos rather than being merged by date.
     */
    public Map<String, List<PostPictureManager.PictureItem>> getAllGroups() {
        Map<String, List<PostPictureManager.PictureItem>> members = new LinkedHashMap<>();
        List<PostPictureManager.PictureItem> images = new ArrayList<>();
        List<PostPictureManager.PictureItem> videos = new ArrayList<>();
        members.put("图片和视频", images);
        members.put("视频", videos);
        try {
            loadImages(members, images);
            loadVideos(members, images, videos);
        }catch (Throwable e){
            e.printStackTrace();
        }
        // With images but no videos, only the video key is dropped, for example leaving "图片和视频"
        // followed by the image folders.
        if (videos.isEmpty()) {
            members.remove("视频");
        }
        // The combined list receives every item, so an empty combined list means nothing loaded
        // and the whole map is emptied.
        if (images.isEmpty()) {
            members.clear();
        }
        return members;
    }

    /**
     * Queries newest first by date taken and appends one type-1 item per readable file, to images
     * when it is non-null and to its folder's list in members. Each row costs one more query for
     * its thumbnail.
     */
    void loadImages(Map<String, List<PostPictureManager.PictureItem>> members, List<PostPictureManager.PictureItem> images) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(IfengNewsApp.getInstance(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // A null cursor skips loading entirely.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    int id = c.getInt(0);
                    String path = c.getString(1);
                    File file = new File(path);
                    if (!file.exists() || !file.canRead()) {
                        continue;
                    }
                    String thumb = getImageThumbnailPath(id);
                    // The item's content URI is the images collection URI with the row id appended
                    // as the last path segment.
                    Uri src = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            .buildUpon().appendPath(Integer.toString(id)).build();
                    String uri = src.toString();
                    if (!TextUtils.isEmpty(uri)) {
                        if (TextUtils.isEmpty(thumb)) {
                            // 无缩略图时使用原图的uri代替
                            thumb = uri;
                        }
                        String label = file.getParentFile().getName();
                        PostPictureManager.PictureItem item = new PostPictureManager.PictureItem();
                        // The thumbnail field receives the image's own content URI, while
                        // thumbnailPath receives the thumbnail URI or its fallback.
                        item.setThumbnail(uri);
                        item.setType(1);
                        item.setThumbnailPath(thumb);

                        // Worked values: 0 gives rotation 360, 90 gives 360 - 270 = 90, 180 gives
                        // 180, and 270 gives -90.
                        int orientation = c.getInt(2);
                        // Only 90 and 270 are shifted by half a turn, so the value passed on
                        // always equals the stored orientation modulo 360, though it is not
                        // reduced into 0 to 359.
                        if (orientation % 180 != 0) {
                            orientation += 180;
                        }
                        item.setRotation(360 - orientation);
                        if (images != null) {
                            images.add(item);
                        }
                        // Grouping is by folder name only, so same-named folders on different
                        // paths share one list.
                        if (members.containsKey(label)) {
                            members.get(label).add(item);
                        } else {
                            List<PostPictureManager.PictureItem> item_list = new ArrayList<>();
                            item_list.add(item);
                            members.put(label, item_list);
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirrors loadImages for videos: type-2 items, no rotation, and no fallback when no thumbnail
     * is found. Both lists are null-tolerant, and callers choose which one receives every item.
     */
    void loadVideos(Map<String, List<PostPictureManager.PictureItem>> members, List<PostPictureManager.PictureItem> images, List<PostPictureManager.PictureItem> videos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(IfengNewsApp.getInstance(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // Columns are found by name here, unlike the positional reads in loadImages.
                    int id = c.getInt(c.getColumnIndex(MediaStore.Video.Media._ID));
                    String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                    File file = new File(path);
                    if (!file.exists() || !file.canRead()) {
                        continue;
                    }
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            .buildUpon().appendPath(Integer.toString(id)).build();
                    String uriString = uri.toString();
                    // The result is an empty string when the media store has no thumbnail row, and
                    // it is stored as is.
                    String thumbnail = getVideoThumbnailPath(id);

                    PostPictureManager.PictureItem item = new PostPictureManager.PictureItem();
                    item.setThumbnail(uriString);
                    item.setThumbnailPath(thumbnail);
                    item.setType(2);


                    String label = file.getParentFile().getName();
                    if (images != null) {
                        images.add(item);
                    }
                    if (videos != null) {
                        videos.add(item);
                    }
                    if (members.containsKey(label)) {
                        members.get(label).add(item);
                    } else {
                        List<PostPictureManager.PictureItem> item_list = new ArrayList<>();
                        item_list.add(item);
                        members.put(label, item_list);
                    }

                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a content URI string for the first thumbnail row of the given image id, not a file
     * path. It returns an empty string when the cursor is null, no row matches or reading fails.
     */
    private String getImageThumbnailPath(int id) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                IMAGE_THUMB_PROJECTION, "image_id = ?", new String[]{id + ""}, null);
        String thum_path = "";
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int thum_id = cursor.getInt(0);
                    Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI
                            .buildUpon().appendPath(Integer.toString(thum_id)).build();
                    thum_path = uri.toString();
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                // Closed on every path once the cursor exists, including after a caught error.
                cursor.close();
            }
        }
        return thum_path;
    }

    /**
     * Returns the video thumbnail's content URI string for the given video id, or an empty string
     * under the same conditions as the image lookup.
     */
    private String getVideoThumbnailPath(int id) {
        // The returned bitmap is discarded; the call asks the media store to produce a missing
        // thumbnail before the query below looks for its row.
        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
                MediaStore.Images.Thumbnails.MICRO_KIND, null);
        String[] prj = {MediaStore.Video.Media._ID, MediaStore.Video.Thumbnails.DATA};
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, prj,
                        "video_id=?", new String[]{"" + id}, null);
        String thum_path = "";
        if (cursor != null) {
            try {
                // Only the first matching row is used, and its _ID is read by column name from
                // prj.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int tid = cursor.getInt(cursor.getColumnIndex(prj[0]));
                    Uri uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI
                            .buildUpon().appendPath(Integer.toString(tid)).build();
                    thum_path = uri.toString();
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return thum_path;
    }
}
