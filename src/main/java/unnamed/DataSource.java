package unnamed;

/**
 * Where a loadable fragment may take its list data from, set through
 * LoadableFragment.setDataSource; a refresh resets it so the next load starts afresh.
 */
public interface DataSource {
    void reset();
}
