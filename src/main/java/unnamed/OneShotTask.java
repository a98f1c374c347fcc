/*
 * Runs the subclass's run() at most once through start(). A later start() while the task is
 * started does nothing, and after finish() a start() runs the callback again instead of the task.
 */
package unnamed;

/**
 * 只运行一次的任务，结束时执行回调
 */

public abstract class OneShotTask implements Runnable {

	private static final byte STATE_SLEEP = 0;
	private static final byte STATE_STARTED = 1;
	private static final byte STATE_FINISHED = 2;
	private byte state = STATE_SLEEP;

	private Runnable callback;

	public void start() {
		start(null);
	}

	public void start(Runnable callback) {
		if (callback != null) {
			// A null argument keeps the callback already set, so the no-argument start() does not
			// clear it.
			this.callback = callback;
		}
		switch (state) {
		case STATE_SLEEP:
			state = STATE_STARTED;
			run();
			break;
		case STATE_STARTED:
			break;
		case STATE_FINISHED:
			finish();
			break;
		}
	}

	public void finish() {
		if (callback != null) {
			// The callback runs before the state is marked finished.
			callback.run();
		}
		state = STATE_FINISHED;
	}

	public void setCallback(Runnable onFinish) {
		this.callback = onFinish;
	}
}
