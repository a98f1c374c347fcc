package unnamed;

/**
 * Where AppLogger writes: each sink says which levels and tags it takes and writes them.
 */
public interface LogSink {

    boolean isLoggable(int level, String tag);

    void write(int level, String tag, String msg);
}
