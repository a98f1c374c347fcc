// Stand-in for the networkbench APM agent: org.json.JSONArray hooks that hand straight on to JSONArray.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {

    public static String toString(JSONArray jsonArray) {
        return jsonArray.toString();
    }
}
