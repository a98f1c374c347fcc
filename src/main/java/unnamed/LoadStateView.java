package unnamed;


public interface LoadStateView {
}
