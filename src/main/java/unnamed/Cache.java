package unnamed;

/**
 * A keyed store of values: get reads a value back, putSerializable keeps one (true when kept).
 */
public interface Cache<K, V> {

    Object get(Object key);

    boolean putSerializable(K key, V value);
}
