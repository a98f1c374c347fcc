package unnamed;

/**
 * What a Request makes of a network answer: the parsed result, and the raw bytes it came from
 * when the parser keeps them (null otherwise).
 */
public class Response2<T> {

    public final T result;

    public final byte[] data;

    public Response2(T result, byte[] data) {
        this.result = result;
        this.data = data;
    }
}
