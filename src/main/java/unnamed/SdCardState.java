/*
 * Tracks whether external storage is mounted, reading the state once at construction and
 * afterwards relying on the listener callbacks to change it.
 */
package unnamed;

import android.os.Environment;

/**
 * <p> SdCard状态
 */
public class SdCardState implements SdCardListener {

    //挂载状态
    private boolean mounted = false;

    //构造方法
    public SdCardState() {
        String sdStatus = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only mounts and every other state give false.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            mounted = true;
        } else {
            mounted = false;
        }
    }

    @Override
    public void setUnmounted() {
        mounted = false;
    }

    @Override
    public void setMounted() {
        mounted = true;
    }

    //获取挂载状态
    public boolean isMounted() {
        return mounted;
    }
}
