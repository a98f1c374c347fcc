/*
 * Holds at most one header observer for its subclasses; registering replaces the previous one,
 * notifying does nothing without one, and unregistering clears whichever observer is held.
 */
package unnamed;

public abstract class BaseHeaderAdapter implements HeaderAdapter{

	private HeaderObserver observer;
	
	@Override
	public void notifyDataChanged(){
		if(observer != null){
			observer.notifyDataChanged();
		}
	}
	
	@Override
    public void registerObserver(HeaderObserver observer) {
		this.observer = observer;
    }

	@Override
    public void unregisterObserver(HeaderObserver observer) {
		this.observer = null;
    }

}
