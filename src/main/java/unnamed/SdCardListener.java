package unnamed;

/**
 * Told by SDCardReceiver when the external storage is mounted or goes away.
 */
public interface SdCardListener {

    void setMounted();

    void setUnmounted();
}
