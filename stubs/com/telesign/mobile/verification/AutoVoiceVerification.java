// Stand-in for the Telesign mobile verification SDK: verification by an automatic voice call.
package com.telesign.mobile.verification;

public class AutoVoiceVerification extends Verification {

    private final String url;
    private final VerificationListener listener;
    private final String phoneNumber;

    public AutoVoiceVerification(String url, VerificationListener listener, String phoneNumber) {
        this.url = url;
        this.listener = listener;
        this.phoneNumber = phoneNumber;
    }
}
