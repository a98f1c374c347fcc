// Stand-in for the networkbench APM agent: the marker annotation its build plugin puts on instrumented classes.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
