package unnamed;

/**
 * Names the screens that want to hear that their content has finished loading.
 */
public class LoadNotifier {

    /**
     * Told once the screen's content has loaded.
     */
    public interface Listener {
        void onLoaded();
    }
}
