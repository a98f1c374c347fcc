/*
 * Lists the string-keyed operations a store of Serializable values offers beyond Cache, such as
 * reading and writing, expiry checks, deletion, eviction and flushing; FileStorage implements it
 * with one file per key.
 */
package unnamed;

import java.io.Serializable;

public interface Storage extends Cache<String, Serializable> {
    String getString(String str, String str2);

    void putString(String str, String str2, String str3);

    boolean isExpired(String str, long j);

    byte[] getBytes(String str);

    void clear();

    String getText(String str);

    void flush();

    void trimAll();

    boolean hasKey(String str);

    void close();

    void remove(String str);

    void invalidate(String str);

    String getValue(String str);

    void touch(String str);

    void markUsed(String str);

    void refresh(String str);

    boolean isValid(String str);

    void evict(String str);

    void delete(String str);

    boolean isCached(String str);

    void markRequested(String str);

    void clear3();
}
