package unnamed;

/**
 * A set of transitions being put together (ChainBuilder, ChainBuilderV19): addLevel(int) sets
 * the ordering (0 together, 1 one after another), addLevel(AnimatorImpl) adds a transition's
 * implementation of the same kind.
 */
interface Builder {

    Builder addLevel(int ordering);

    Builder addLevel(AnimatorImpl item);
}
