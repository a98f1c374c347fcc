package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;

/**
 * How one image is to be loaded into a view: its URL, the images shown while loading and on
 * failure, the size and pixel format to decode to, and the priority. Made by its Builder and
 * carried out by ImageLoader.loadImage.
 */
public class ImageLoadOption {

    final Context context;
    final String url;
    final int placeholder;
    final int error;
    final int width;
    final int height;
    final ImageView target;
    final DecodeFormat decodeFormat;
    final Priority priority;

    private ImageLoadOption(Builder builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.placeholder = builder.placeholder;
        this.error = builder.error;
        this.width = builder.width;
        this.height = builder.height;
        this.target = builder.target;
        this.decodeFormat = builder.decodeFormat;
        this.priority = builder.priority;
    }

    public static class Builder {
        private final Context context;
        private final String url;
        private int placeholder;
        private int error;
        private int width;
        private int height;
        private ImageView target;
        private DecodeFormat decodeFormat;
        private Priority priority;

        public Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Builder placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        public Builder error(int resId) {
            this.error = resId;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder target(ImageView target) {
            this.target = target;
            return this;
        }

        public Builder decodeFormat(DecodeFormat decodeFormat) {
            this.decodeFormat = decodeFormat;
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ImageLoadOption build() {
            return new ImageLoadOption(this);
        }
    }
}
