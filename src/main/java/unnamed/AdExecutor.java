/*
 * Runs ad tasks on one shared cached thread pool and reports each outcome to a callback. load
 * calls onEmpty on the caller's thread before it submits the task, then wraps the task in a
 * FutureTask subclass. Its done hook reads the result: a non-null result goes to onSuccess, while
 * a null result, an interrupt or a task exception goes to onError with the execution error. The
 * pool is created by the private constructor when getInstance first runs.
 */
package unnamed;

import com.tortemex.news2.plutus.core.Constants;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

class AdExecutor {
	private static AdExecutor instance = null;
	private static ExecutorService executor = null;
	private AdExecutor(){
		executor = Executors.newCachedThreadPool();
	}
	public static final AdExecutor getInstance(){
		if(instance == null){
			instance = new AdExecutor();
		}
		return instance;
	}
	
	public <Result> void load(AdTask<Result> task,ResultCallback<Result> listener){
		if(listener != null){
			listener.onEmpty();
		}
		CallbackTask<Result> callbackTask = new CallbackTask<Result>(task, listener);
		executor.execute(callbackTask);
	}
	
	class CallbackTask<Result> extends FutureTask<Result>{

		private ResultCallback<Result> listener = null;
		public CallbackTask(Callable<Result> callable,ResultCallback<Result> listener) {
			super(callable);
			this.listener = listener;
		}
		
		@Override
		protected void done() {
			super.done();
			try {
				// get returns at once here, because done runs only after the task has finished; an
				// exception thrown by the task arrives wrapped in ExecutionException.
				Result result = get();
				if (listener != null) {
					if (result == null) {
						listener.onError(Constants.ERROR.ERROR_EXECUTION);
					} else {
						listener.onSuccess(result);
					}
				}
			} catch (InterruptedException e) {
				if (listener != null) {
					listener.onError(Constants.ERROR.ERROR_EXECUTION);
				}
			} catch (ExecutionException e) {
				if (listener != null) {
					listener.onError(Constants.ERROR.ERROR_EXECUTION);
				}
			}
		}
		
	}

}
