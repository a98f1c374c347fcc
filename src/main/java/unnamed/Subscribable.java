/*
 * Contract for publishers that register and remove Subscribers called through onUpdate.
 */
package unnamed;

/**
 * 描述:订阅接口
 */
public interface Subscribable {

    void addListener(Subscribable.Subscriber subscriber);

    void removeListener(Subscribable.Subscriber subscriber);

    abstract class Subscriber {

        public abstract void onUpdate();
    }

}
