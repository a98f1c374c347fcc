package unnamed;

/**
 * The status code and body text of an answer from the verification service.
 */
public class HttpResponse2 {

    public final int statusCode;
    public final String body;

    public HttpResponse2(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        return "HttpResponse2{statusCode=" + statusCode + ", body=" + body + "}";
    }
}
