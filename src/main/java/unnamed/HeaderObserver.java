package unnamed;

/**
 * Watches a HeaderAdapter; told when the adapter's items changed so the header redraws them.
 */
public interface HeaderObserver {
    void notifyDataChanged();
}
