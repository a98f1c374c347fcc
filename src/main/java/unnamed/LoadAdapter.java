package unnamed;


public abstract class LoadAdapter {
}
