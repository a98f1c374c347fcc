package unnamed;

import java.text.ParseException;

/**
 * Turns the text of an answer into its result.
 */
public interface ResponseParser<T> {

    T parse(String json) throws ParseException;
}
