/*
 * Process-wide singleton that loads device media groups through MediaStoreLoader on an AsyncTask
 * background thread. It converts each group's PictureItems into LocalFile entries keyed by album
 * name and keeps them in albumMap for getAlbumFiles lookups. loadAlbums clears both collections,
 * fills albumMap, then calls the listener on that background thread with the live map. The class
 * also deletes the PostPicture cache directory.
 */
package com.tortemex.news2.localalbum;

import android.os.AsyncTask;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.MediaStoreLoader;
import unnamed.PostPictureManager;

public class LocalAlbumHelper {
    /**
     * This class clears localFiles but never adds to it. getFiles returns this same list, not a
     * copy.
     */
    private final List<LocalFile> localFiles = new ArrayList<>();
    /**
     * Insertion order follows the loader map's iteration order, so albums are listed in the order
     * it returns them.
     */
    private final Map<String, List<LocalFile>> albumMap = new LinkedHashMap<>();
    private final IfengNewsApp app;
    /**
     * loadAlbums only resets this flag to false. Setting it true is left to setLoading.
     */
    private boolean loading;
    private static LocalAlbumHelper instance;
    private MediaStoreLoader albumLoader;

    private LocalAlbumHelper(IfengNewsApp app) {
        this.app = app;
        albumLoader = new MediaStoreLoader(app);
    }

    /**
     * Double-checked creation, so concurrent first calls build only one instance.
     */
    public static LocalAlbumHelper getInstance() {
        if (instance == null) {
            synchronized (LocalAlbumHelper.class) {
                if (instance == null) {
                    instance = new LocalAlbumHelper(IfengNewsApp.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Type 1 loads video groups, type 2 loads image groups, and any other value loads all groups.
     * The method returns at once, and the results arrive later through the listener.
     */
    public void loadAlbums(final int type, final AlbumLoadListener listener) {
        loading = false;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                localFiles.clear();
                albumMap.clear();

                switch (type){
                    case 1:
                        albumMap.putAll(toLocalFiles(albumLoader.getVideoGroups()));
                        break;
                    case 2:
                        albumMap.putAll(toLocalFiles(albumLoader.getImageGroups()));
                        break;
                    default:
                        albumMap.putAll(toLocalFiles(albumLoader.getAllGroups()));
                        break;
                }
                if(listener != null){
                    listener.onAlbumsLoaded(albumMap, type);
                }
            }
        });

    }

    public List<LocalFile> getFiles() {
        return localFiles;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Returns null for an album name not in the latest load, or after clearAlbums.
     */
    public List<LocalFile> getAlbumFiles(String name) {
        return albumMap.get(name);
    }

    public void clearPostPictureCache() {
        localFiles.clear();
        // Deletes the PostPicture folder under the app cache directory, if it exists. localFiles
        // is also emptied.
        String path = app.getCacheDirPath() + "/PostPicture/";
        File file = new File(path);
        if (file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * Depth-first: files are deleted directly, and a directory is emptied child by child before it
     * is deleted itself. A path that does not exist returns at once.
     */
    public void deleteRecursively(File currentFile) {
        if (!currentFile.exists()) {
            return;
        } else {
            if (currentFile.isFile()) {
                currentFile.delete();
                return;
            } else if (currentFile.isDirectory()) {
                File[] childFiles = currentFile.listFiles();
                for (int i = 0; i < childFiles.length; i++) {
                    deleteRecursively(childFiles[i]);
                }
                currentFile.delete();
            }
        }
    }

    /**
     * The loader's albums as local files: the content URI of each picture or video, its thumbnail
     * URI and its media type.
     */
    private static Map<String, List<LocalFile>> toLocalFiles(Map<String, List<PostPictureManager.PictureItem>> groups) {
        // Each group keeps its key and item order. The item's getThumbnail value becomes
        // originalUri and getThumbnailPath becomes thumbnailUri.
        Map<String, List<LocalFile>> albums = new LinkedHashMap<>();
        for (Map.Entry<String, List<PostPictureManager.PictureItem>> group : groups.entrySet()) {
            List<LocalFile> files = new ArrayList<>();
            for (PostPictureManager.PictureItem item : group.getValue()) {
                LocalFile file = new LocalFile();
                file.setOriginalUri(item.getThumbnail());
                file.setThumbnailUri(item.getThumbnailPath());
                file.setMediaType(item.getType());
                files.add(file);
            }
            albums.put(group.getKey(), files);
        }
        return albums;
    }

    public void clearAlbums() {
        albumMap.clear();
    }

    /**
     * Serializable value holder. path and orientation are not set anywhere in this class.
     */
    public static final class LocalFile implements Serializable {
        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        private String path;

        public int getMediaType() {
            return nMediaType;
        }

        public void setMediaType(int nMediaType) {
            this.nMediaType = nMediaType;
        }

        private int nMediaType;

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        private String originalUri;

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        private String thumbnailUri;

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        private int orientation;
    }

    /**
     * Called from the background loading thread, not the caller's thread, with the helper's own
     * albumMap.
     */
    public interface AlbumLoadListener {
        void onAlbumsLoaded(Map<String, List<LocalFile>> albumMap, int type);
    }
}
