package unnamed;

/**
 * A request that knows its own URL, how its answer is parsed and into what class; subclasses
 * such as PraiseRequest supply the three.
 */
public abstract class BaseRequest<T> {

    protected abstract String getUrl();

    protected abstract ResponseParser<T> getParser();

    protected abstract Class<T> getResultClass();
}
