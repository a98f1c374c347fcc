/*
 * A chain node of order 1 whose constructor appends an AdvertStep, an AdvertFilter and a second
 * AdvertStep.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class AdvertChain extends AdvertChainNode {

    public AdvertChain() {
        setOrder(1);
        // three nodes, linked in this order
        link(new AdvertStep(2)).link(new AdvertFilter()).link(new AdvertStep(1));
    }

}
