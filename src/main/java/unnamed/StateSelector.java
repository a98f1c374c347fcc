/*
 * Keeps an ordered list of state sets, each with an animation. On setState it starts the animation
 * of the first set that matches, cancelling the one from the previous match. A shared listener
 * clears activeDrawable when that animation ends.
 */
package unnamed;

import android.util.StateSet;

import java.util.ArrayList;

/**
 * Starts the animation registered for the first state set that matches the
 * current state.
 */
final class StateSelector {
	static class StateEntry {
		final int[] states;
		final StateAnimation drawable;

		StateEntry(int[] states, StateAnimation drawable) {
			this.states = states;
			this.drawable = drawable;
		}
	}

	private final ArrayList<StateEntry> entries = new ArrayList<StateEntry>();

	private StateEntry selected = null;

	StateAnimation activeDrawable = null;

	private final StateAnimation.Listener listener = new StateAnimation.ListenerAdapter() {
		@Override
		public void onAnimationEnd(StateAnimation who) {
			if (activeDrawable == who) {
				activeDrawable = null;
			}
		}
	};

	/**
	 * Entries are matched in insertion order, so more specific sets must be added before broader
	 * ones such as an empty set, which matches any state.
	 */
	public void addState(int[] stateSet, StateAnimation drawable) {
		StateEntry entry = new StateEntry(stateSet, drawable);
		drawable.addListener(listener);
		entries.add(entry);
	}

	void setState(int[] stateSet) {
		StateEntry found = null;
		int count = entries.size();
		for (int i = 0; i < count; i++) {
			StateEntry entry = entries.get(i);
			if (StateSet.stateSetMatches(entry.states, stateSet)) {
				found = entry;
				break;
			}
		}
		// Nothing restarts while the same entry keeps matching. With no match, the old animation
		// is cancelled and selected becomes null.
		if (found != selected) {
			if (selected != null) {
				deactivate();
			}
			selected = found;
			if (found != null) {
				activate(found);
			}
		}
	}

	private void activate(StateEntry entry) {
		activeDrawable = entry.drawable;
		activeDrawable.start();
	}

	private void deactivate() {
		if (activeDrawable != null) {
			activeDrawable.cancel();
			activeDrawable = null;
		}
	}

	/**
	 * Call to stop any running animation.
	 */
	public void stop() {
		// This ends the animation rather than cancelling it, and leaves selected unchanged, so a
		// later setState matching the same entry starts nothing.
		if (activeDrawable != null) {
			activeDrawable.end();
			activeDrawable = null;
		}
	}

}
