package unnamed;


public interface DaemonController {
}
