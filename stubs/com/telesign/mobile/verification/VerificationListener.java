// Stand-in for the Telesign mobile verification SDK: the stages and result of a verification.
package com.telesign.mobile.verification;

public interface VerificationListener {

    void onStageStart(int stage);

    void onStageSuccess(int stage);

    void onStageFailure(int stage, VerificationError error);

    void onSuccess();
}
