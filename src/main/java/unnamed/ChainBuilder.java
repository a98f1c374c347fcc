package unnamed;

import android.annotation.TargetApi;

@TargetApi(14)
class ChainBuilder extends AnimatorBasic implements Builder {

    private AdvertChainNode builder = new AdvertChainNode();

    public ChainBuilder(AnimationCreator animator) {
        init(animator, builder);
    }

    public ChainBuilder put(int fromPercent) {
        builder.addPercent(fromPercent);
        return this;
    }

    public ChainBuilder put(AnimatorItem key) {
        // The item must be an AnimatorBasic, or the cast throws ClassCastException; its node is
        // then appended to this chain.
        builder.addNode(((AnimatorBasic) key).node);
        return this;
    }

    @Override
    public Builder addLevel(int fromPercent) {
        return put(fromPercent);
    }

    @Override
    public Builder addLevel(AnimatorItem key) {
        return put(key);
    }
}
