package unnamed;

/**
 * A page (user main, subscription detail) that keeps track of its scrollable tab fragments by tab
 * position: they register when created and unregister when they leave.
 */
public interface FragmentRegistry {

    void registerFragment(ScrollableFragment fragment, int position);

    void unregisterFragment(ScrollableFragment fragment, int position);
}
