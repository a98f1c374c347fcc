// Stand-in for DanmakuFlameMaster (not served): a collection of danmaku items.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    int size();

    /** The items, in time order. */
    List<BaseDanmaku> items();
}
