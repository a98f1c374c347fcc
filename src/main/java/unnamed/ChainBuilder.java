/*
 * Fluent builder over one AdvertChainNode, handed with the creator to the inherited init: put(int)
 * sets the node's order and put(AnimatorImpl) links another animator's delegate, with addLevel as
 * aliases.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class ChainBuilder extends AnimatorBasic implements Builder {

    private AdvertChainNode builder = new AdvertChainNode();

    public ChainBuilder(AnimationCreator animator) {
        init(animator, builder);
    }

    public ChainBuilder put(int fromPercent) {
        builder.setOrder(fromPercent);
        return this;
    }

    public ChainBuilder put(AnimatorImpl key) {
        // The cast requires key to be an AnimatorBasic; any other implementation throws
        // ClassCastException.
        builder.link(((AnimatorBasic) key).delegate);
        return this;
    }

    @Override
    public Builder addLevel(int fromPercent) {
        return put(fromPercent);
    }

    @Override
    public Builder addLevel(AnimatorImpl key) {
        return put(key);
    }
}
