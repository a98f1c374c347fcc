// Stand-in for the Telesign mobile verification SDK: why a verification stage failed.
package com.telesign.mobile.verification;

public class VerificationError {
}
