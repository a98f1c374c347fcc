// Stand-in for the Flutter embedding: a named channel to the Flutter side; with no Flutter engine here, nothing calls in and calls out go nowhere.
package io.flutter.plugin.common;

import io.flutter.view.FlutterView;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final FlutterView view;
    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(FlutterView view, String name) {
        this.view = view;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments) {
    }
}
