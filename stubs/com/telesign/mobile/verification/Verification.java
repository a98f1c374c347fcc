// Stand-in for the Telesign mobile verification SDK: a phone verification (member names as the SDK ships them). No Telesign service is reachable, so a started verification never reports a result.
package com.telesign.mobile.verification;

public abstract class Verification {

    public enum RestEndpoint {
        China
    }

    protected RestEndpoint restEndpoint;
    protected String transactionId;
    protected boolean flag;
    private boolean running;

    public void a(RestEndpoint endpoint) {
        this.restEndpoint = endpoint;
    }

    public void a(String transactionId) {
        this.transactionId = transactionId;
    }

    public void a(boolean flag) {
        this.flag = flag;
    }

    /** Starts the verification. */
    public void f() {
        running = true;
    }

    /** Whether a verification is under way. */
    public boolean g() {
        return running;
    }

    /** Cancels the verification. */
    public void c() {
        running = false;
    }
}
