// Stand-in for the Flutter embedding: the view a Flutter page draws into; with no Flutter engine here it stays empty and never reports a first frame.
package io.flutter.view;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class FlutterView extends SurfaceView {

    public interface FirstFrameListener {
        void onFirstFrame();
    }

    private final List<FirstFrameListener> firstFrameListeners = new ArrayList<>();

    public FlutterView(Context context) {
        super(context);
    }

    public void addFirstFrameListener(FirstFrameListener listener) {
        firstFrameListeners.add(listener);
    }
}
