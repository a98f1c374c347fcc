package unnamed;

import android.annotation.TargetApi;

/**
 * Lets lint accept APIs up to level 14; nothing here checks the version at runtime.
 */
@TargetApi(14)
class AdvertChain extends AdvertChainNode {

    public AdvertChain() {
        setOrder(1);
        // three nodes, linked in this order
        link(new AdvertStep(2)).link(new AdvertFilter()).link(new AdvertStep(1));
    }

}
