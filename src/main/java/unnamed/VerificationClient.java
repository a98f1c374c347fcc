package unnamed;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.telesign.mobile.verification.ag;
import com.telesign.mobile.verification.w;
import com.telesign.mobile.verification.x;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class VerificationClient extends ag {

    private static final String TAG = VerificationClient.class.getSimpleName();

    private static final String[] PARAM_KEYS = {"app_name", "app_version", "carrier", "device_id",
            "os_build_number", "os_version", "platform_version", "signal_wait_time_ms", "verification_time_ms"};

    public String baseUrl;

    public VerificationClient(Context context, EventLogger logger, String customerId, String baseUrl) {
        super(context, logger, customerId);

        this.baseUrl = baseUrl;
    }

    public final JSONObject verifyCode(String httpMethod, String endpoint, String customerId,
                                       String initiateId, String verificationCode,
                                       HashMap<String, String> extraParams)
        throws JSONException, w, x
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("initiate_id", initiateId);
        params.put("verification_code", verificationCode);

        if (extraParams != null) {
            for (String key : PARAM_KEYS) {
                if (extraParams.containsKey(key)) {
                    if (ParamRules.isLengthLimited(key)) {
                        int limit = ParamRules.getLengthLimit(key);
                        params.put(key, a(extraParams.get(key), limit));
                    } else {
                        params.put(key, extraParams.get(key));
                    }
                }
            }
        }

        HttpResponse2 response = a(httpMethod, endpoint, params);

        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            b.debug(TAG, response.toString());
            throw new x(response);
        }

        return NBSJSONObjectInstrumentation.init(response.body);
    }


    /**
     * Returns a result indicating whether the request was successful.
     *
     * @param customerId     unique ID associated with a particular account
     * @param initiateId     the identifier of the initiate transaction
     * @param extraParams    map of String keys and String values; only keys from the PARAM_KEYS list are sent
     * @return               the result holding the response's "ok" flag
     * @throws w             if the request fails
     * @throws x             if a non-200 response code was received
     * @throws JSONException if the server response format is invalid
     */
    public final VerificationClient.FinalizeResult finalizeTimeout(String customerId, String initiateId,
                                                                   HashMap<String, String> extraParams)
        throws JSONException, w, x
    {
        String endpoint = baseUrl + "/v1/mobile/verification/finalize/timeout";
        JSONObject response = verifyCode("POST", endpoint, customerId, initiateId, null, extraParams);
        return new FinalizeResult(response.getBoolean("ok"));
    }

    public static final class FinalizeResult {
        final boolean ok;
        public FinalizeResult(boolean ok) {
            this.ok = ok;
        }
    }
}
