package unnamed;

/**
 * Chain with a duration of 1 and three transitions, added in the order shown.
 */
public class DefaultChain extends ActionChain {

    public DefaultChain() {
        setDuration(1);
        addTransition(new ChainLink(2))
                .addTransition(new ChainEnd())
                .addTransition(new ChainLink(1));
    }

}
