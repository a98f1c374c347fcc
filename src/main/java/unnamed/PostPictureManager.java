/*
 * Lazily created, process-wide holder for a picture-posting selection. It keeps a picture limit, a
 * pending picture list and the media groups loaded through MediaStoreLoader. loadPictures resets
 * the selection and refills the groups for one media type. createPictureFilePath and clearPictures
 * manage a PostPicture folder under the app cache directory. PictureItem is the record that the
 * loader fills and the groups hold.
 */
package unnamed;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostPictureManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PostPictureManager instance;
    /**最大图片数量*/
    private int limit = 9;
    /**已上传的图片*/
    private int count;
    /**设置拍摄图片时的保存路径*/
    private String outputPath;
    /**标示当前是否正在加载图片*/
    private boolean loading;
    /**需要上传的图片列表*/
    private final List<PictureItem> pictures = new ArrayList<>();
    /**
     * Holds copies of the loader's map entries; the lists inside are the same list objects the
     * loader created.
     */
    private final Map<String, List<PictureItem>> groups = new LinkedHashMap<>();
    private MediaStoreLoader mediaLoader;

    private final IfengNewsApp app;

    private PostPictureManager(IfengNewsApp app) {
        this.app = app;
        mediaLoader = new MediaStoreLoader(app);
    }

    /**
     * Double-checked lazy creation that binds the manager to the application instance for the life
     * of the process.
     */
    public static PostPictureManager getInstance() {
        if (instance == null) {
            synchronized (PostPictureManager.class) {
                if (instance == null) {
                    instance = new PostPictureManager(IfengNewsApp.getInstance());
                }
            }
        }
        return instance;
    }

    /**设置可发布的图片数量，默认为9张*/
    public void setLimit(int limit) {
        // Non-positive values become 1, so setLimit(0) or setLimit(-3) gives 1, while setLimit(5)
        // keeps 5.
        this.limit = limit <= 0 ? 1 : limit;
    }

    /**返回可以发布的图片数量，默认为9张*/
    public int getLimit() {
        return limit;
    }

    /**返回已上传图片数目*/
    public int getCount() {
        return count;
    }

    /**
     * Type 1 loads image groups, 2 loads video groups and any other value loads the combined
     * groups. The selection and count are reset first, so switching types starts from an empty
     * selection.
     */
    public void loadPictures(int type) {
        pictures.clear();
        count = 0;
        groups.clear();

        // 图片类型
        // 1代表图片
        // 2代表视频
        switch (type) {
            case 1:
                // putAll copies the entries, so clearing groups later does not empty the loader's
                // cache map.
                groups.putAll(mediaLoader.getImageGroups());
                break;
            case 2:
                groups.putAll(mediaLoader.getVideoGroups());
                break;
            default:
                groups.putAll(mediaLoader.getAllGroups());
                break;
        }

    }

    public Map<String, List<PictureItem>> getGroups() {
        return groups;
    }

    public boolean hasCapacity() {
        // With the default limit of 9 and count 2, six pending pictures give 8 < 9, which is true,
        // and seven give false.
        return count + pictures.size() < limit;
    }

    /**调用拍照上传时需要先调用此方法设置图片保存路径*/
    public String createPictureFilePath() {
        String path = app.getCacheDirPath() + "/PostPicture/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name has one-second resolution, so two calls within the same second return the same
        // path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String now = format.format(new Date());
        String name = now + ".jpg";
        outputPath = path + name;
        return outputPath;
    }

    /**返回当前需要上传的图片列表*/
    public List<PictureItem> getPictures() {
        return pictures;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Returns null for a label that is not a loaded group.
     */
    public List<PictureItem> getGroup(String label) {
        return groups.get(label);
    }

    /**
     * Resets the selection and deletes the files under the PostPicture cache folder.
     */
    public void clearPictures() {
        pictures.clear();
        count = 0;
        String path = app.getCacheDirPath() + "/PostPicture/";
        File file = new File(path);
        if (file.exists()) {
            deleteRecursive(file);
        }
    }

    /**
     * Deletes every regular file in the tree and descends into directories, but never deletes a
     * directory itself, so the folder structure remains.
     */
    public void deleteRecursive(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
        }
    }

    /**
     * Type is 1 for images and 2 for videos as set by MediaStoreLoader. The thumbnail field holds
     * the media item's content URI, and thumbnailPath holds its thumbnail URI or a fallback.
     */
    public static final class PictureItem {

        private String uri;
        private int type;
        private String thumbnail;
        private String thumbnailPath;
        private int rotation;

        public String getUri() {
            return uri;
        }

        public int getType() {
            return type;
        }

        public void setType(int type){
            this.type = type;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

    }

}
