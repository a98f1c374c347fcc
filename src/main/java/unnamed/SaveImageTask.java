package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.tortemex.news2.FunctionActivity;

import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a picture and adds it to the gallery in the background; the listener hears, on the
 * main thread, the picture's url when it was saved, or the url when it failed.
 */
public class SaveImageTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;
    private final FunctionActivity.ImageSaveListener listener;
    private final String url;

    public SaveImageTask(Context context, FunctionActivity.ImageSaveListener listener, String url) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        String target = urls != null && urls.length > 0 ? urls[0] : url;
        Request request = new Request.Builder().url(target).build();
        try {
            Response response = HttpClientManager.getInstance().getClient().newCall(request).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                InputStream in = response.body().byteStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return false;
                }
                String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                        "ifeng_" + System.currentTimeMillis(), null);
                return saved != null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (listener == null) {
            return;
        }
        if (saved != null && saved) {
            listener.onImageSaved(url);
        } else {
            listener.onImageSaveFailed(url);
        }
    }
}
