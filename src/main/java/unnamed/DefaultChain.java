/*
 * Configures a chain node with duration 1, then links AdvertStep(2), AdvertFilter and
 * AdvertStep(1) in that order.
 */
package unnamed;

public class DefaultChain extends AdvertChainNode {

    public DefaultChain() {
        setDuration(1);
        link(new AdvertStep(2))
                .link(new AdvertFilter())
                .link(new AdvertStep(1));
    }

}
