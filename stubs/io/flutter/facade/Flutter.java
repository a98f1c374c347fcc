// Stand-in for the Flutter embedding: makes the view for a Flutter route.
package io.flutter.facade;

import android.app.Activity;

import android.arch.lifecycle.Lifecycle;

import io.flutter.view.FlutterView;

public class Flutter {

    public static FlutterView createView(Activity activity, Lifecycle lifecycle, String initialRoute) {
        return new FlutterView(activity);
    }
}
