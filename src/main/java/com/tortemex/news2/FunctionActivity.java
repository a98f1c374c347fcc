package com.tortemex.news2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jaltavia.app.BaseFragmentActivity;
import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.bean.CollectionCallback;
import com.tortemex.news2.bean.CollectionCallbackUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.CollectionManager;
import unnamed.ImageLoader2;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;

/**
 * Base of the screens that offer the article functions: collecting and un-collecting, saving
 * and downloading images, the reading font size and short messages.
 */
public class FunctionActivity extends BaseFragmentActivity {

    /**
     * Hears how saving an image to the gallery ended.
     */
    public interface ImageSaveListener {
        void onImageSaved(String imageUrl);

        void onImageSaveFailed(String imageUrl);
    }

    /**
     * Hears how downloading an image ended.
     */
    public interface ImageDownloadListener {
        void onDownloadSuccess(String url);

        void onDownloadFailed(String url);
    }

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    public FontSize getFontSize() {
        return FontSize.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fontSize", "big"));
    }

    /**
     * Shares what the screen shows; screens with something to share override it.
     */
    protected void onShare() {
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether the document with this id is in the user's collection.
     */
    public boolean hasCollected(String documentId) {
        return CollectionManager.getInstance().contains(documentId);
    }

    /**
     * Adds to the collection on the server; params carry guid, token and the documents as data.
     */
    public void addCollection(HashMap<String, String> params) {
        ImageRequest<String, RequestCallback<CollectionCallbackUnit>, CollectionCallbackUnit> request =
                new ImageRequest<>(UrlBuilder.build(AppConfig.urlWeatherApi), new RequestCallback<CollectionCallbackUnit>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, CollectionCallbackUnit> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, CollectionCallbackUnit> request) {
                        if (request.getResult() != null) {
                            onCollectSuccess();
                        } else {
                            onCollectFail();
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, CollectionCallbackUnit> request) {
                        onCollectFail();
                    }
                }, CollectionCallbackUnit.class, ApiUrls.collectionCallbackUnitParser(), 257);
        request.setParams(params).setCacheable(false).setPost(true);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Removes from the collection on the server: one document (params carry its docid) or several
     * (params carry their ids).
     */
    public void removeCollection(HashMap<String, String> params, final boolean single) {
        String url = UrlBuilder.build(single ? AppConfig.urlVideoApi : AppConfig.urlStockApi);
        ImageRequest<String, RequestCallback<CollectionCallback>, CollectionCallback> request =
                new ImageRequest<>(url, new RequestCallback<CollectionCallback>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, CollectionCallback> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, CollectionCallback> request) {
                        if (request.getResult() == null) {
                            onCancelCollectFail();
                        } else if (single) {
                            onCancelCollectSuccess();
                        } else {
                            onRemoveCollectSuccess();
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, CollectionCallback> request) {
                        onCancelCollectFail();
                    }
                }, CollectionCallback.class, ApiUrls.collectionCallbackParser(), 257);
        request.setParams(params).setCacheable(false).setPost(true);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    protected void onCollectSuccess() {
    }

    protected void onCollectFail() {
    }

    protected void onCancelCollectSuccess() {
    }

    protected void onRemoveCollectSuccess() {
    }

    protected void onCancelCollectFail() {
    }

    /**
     * Downloads the image at url and saves it into the gallery.
     */
    public void saveImage(final String url, final ImageSaveListener listener) {
        download(url, new ImageDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                if (copyToGallery(path)) {
                    listener.onImageSaved(url);
                } else {
                    listener.onImageSaveFailed(url);
                }
            }

            @Override
            public void onDownloadFailed(String u) {
                listener.onImageSaveFailed(url);
            }
        });
    }

    /**
     * Downloads the image at url into the image cache; the listener gets the url back.
     */
    public void downloadImage(final String url, final ImageDownloadListener listener) {
        download(url, new ImageDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                listener.onDownloadSuccess(url);
            }

            @Override
            public void onDownloadFailed(String u) {
                listener.onDownloadFailed(url);
            }
        });
    }

    private void download(String url, final ImageDownloadListener listener) {
        ImageRequest<String, RequestCallback<String>, String> request = new ImageRequest<>(url,
                new RequestCallback<String>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, String> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                        listener.onDownloadSuccess(request.getResult());
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, String> request) {
                        listener.onDownloadFailed(null);
                    }
                }, String.class, 258);
        request.setContext(this);
        ImageLoader2.getInstance().downloadToFile(request);
    }

    private boolean copyToGallery(String path) {
        if (path == null) {
            return false;
        }
        File source = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ifeng_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, Environment.DIRECTORY_PICTURES);
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            getContentResolver().delete(uri, null, null);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
