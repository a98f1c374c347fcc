/*
 * Contract for a local store that is loaded from an offline context and queried for documents by
 * id.
 */
package unnamed;

import com.tortemex.news2.bean.DocUnit;
import com.jaltavia.loader.OffLineLoadContext;

public interface OfflineDocStore {

    public boolean isAvailable();

    public void clear();

    public void load(OffLineLoadContext offLineLoadContext);

    public DocUnit getDocUnit(String docId);


}
