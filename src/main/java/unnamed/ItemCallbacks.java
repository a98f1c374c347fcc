package unnamed;

/**
 * Callbacks a channel row renderer may hand its row's events to.
 */
public class ItemCallbacks {

    public interface Callback {
    }
}
