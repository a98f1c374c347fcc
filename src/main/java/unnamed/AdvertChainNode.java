package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of nodes (before android.transition): every node captures the same views, and their
 * animators run together (order 0) or one after another (order 1). Duration and interpolator set
 * on the set go to every node.
 */
class AdvertChainNode extends BasicNode {

    public static final int ORDER_TOGETHER = 0;
    public static final int ORDER_SEQUENTIAL = 1;

    private final ArrayList<BasicNode> nodes = new ArrayList<BasicNode>();
    private int order = ORDER_TOGETHER;

    public AdvertChainNode setOrder(int order) {
        this.order = order;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public AdvertChainNode link(BasicNode node) {
        if (node != null) {
            nodes.add(node);
            if (duration >= 0) {
                node.setDuration(duration);
            }
            if (interpolator != null) {
                node.setInterpolator(interpolator);
            }
        }
        return this;
    }

    @Override
    public BasicNode setDuration(long duration) {
        super.setDuration(duration);
        if (duration >= 0) {
            for (BasicNode node : nodes) {
                node.setDuration(duration);
            }
        }
        return this;
    }

    @Override
    public BasicNode setInterpolator(TimeInterpolator interpolator) {
        super.setInterpolator(interpolator);
        for (BasicNode node : nodes) {
            node.setInterpolator(interpolator);
        }
        return this;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        for (BasicNode node : nodes) {
            node.captureStartValues(transitionValues);
        }
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        for (BasicNode node : nodes) {
            node.captureEndValues(transitionValues);
        }
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        List<Animator> animators = new ArrayList<Animator>();
        for (BasicNode node : nodes) {
            Animator animator = node.createAnimator(sceneRoot, startValues, endValues);
            if (animator != null) {
                animators.add(animator);
            }
        }
        if (animators.isEmpty()) {
            return null;
        }
        AnimatorSet set = new AnimatorSet();
        if (order == ORDER_SEQUENTIAL) {
            set.playSequentially(animators);
        } else {
            set.playTogether(animators);
        }
        return set;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        for (BasicNode node : nodes) {
            sb.append("\n  ").append(node);
        }
        return sb.toString();
    }
}
