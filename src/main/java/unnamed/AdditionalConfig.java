package unnamed;

import java.io.Serializable;

/**
 * The extra settings that come with a channel subscription answer, kept with SubscriptionBean.
 */
public class AdditionalConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
