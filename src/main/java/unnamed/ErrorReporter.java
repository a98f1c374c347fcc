package unnamed;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.telesign.mobile.verification.ag;
import com.telesign.mobile.verification.w;
import com.telesign.mobile.verification.x;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends SDK error messages to the back end.
 */

@NBSInstrumented
public final class ErrorReporter extends ag {

    private String baseUrl;

    /**
     * @param context the Android context.
     * @param logger   logs errors for the application.
     * @param baseUrl  the base URL of the endpoint to use.
     */
    public ErrorReporter(Context context, EventLogger logger, String baseUrl) {
        super(context, logger);
        this.baseUrl = baseUrl;
    }

    /**
     * @param logId       unique identifier for the log
     * @param jwt         is a JSON Web Token
     * @param customerId  customer ID
     * @param messages    the messages with severity, text and creation timestamp
     * @param context     context values sent along with the messages
     * @throws w If the request fails.
     * @throws x If a non-200 response code was received.
     * @throws JSONException If the messages cannot be converted to JSON.
     */
    final void sendErrors(String logId, String jwt, String customerId, List<ErrorMessage> messages, Map<String, String> context) throws w, x, JSONException {
        this.c = customerId;
        HashMap<String, String> params = new HashMap<>();
        params.put("log_id", logId);
        params.put("customer_id", customerId);
        params.put("jwt", jwt);
        JSONObject contextObj = new JSONObject(context);
        params.put("context", NBSJSONObjectInstrumentation.toString(contextObj));
        String messagesJson = messagesToJson(messages);
        params.put("messages", messagesJson);

        String path = "/v1/mobile/verification/sdk/errors";
        HttpResponse2 response = a("POST", baseUrl + path, params);
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            throw new x(response);
        }
    }

    private static String messagesToJson(List<ErrorMessage> messages) throws JSONException {
        JSONArray array = new JSONArray();
        for (ErrorMessage message : messages) {
            JSONObject msg = new JSONObject();
            msg.put("severity", message.severity);
            msg.put("message", message.message);
            msg.put("created_on_utc", message.createdOnUtc);
            array.put(msg);
        }
        return NBSJSONArrayInstrumentation.toString(array);
    }
}
