/*
 * Routes debug messages either to a class-tagged logger or to a toast helper, both built from the
 * same context, and reports whether the app is debuggable. The context itself is kept only through
 * a weak reference, so isDebuggable answers false once it has been collected.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.ref.WeakReference;

public class DebugBus {

    //上下文吐司
    private ToastHelper contextTracker;
    //类跟踪
    private Logger3 classTracker;
    //弱引用的上下文
    private final WeakReference<Context> contextRef;

    //构造方法
    public DebugBus(Context context) {
        this.contextTracker = new ToastHelper(context);
        this.classTracker = new Logger3(context.getClass());
        this.contextRef = new WeakReference<Context>(context);
    }

    //应用是否可调试
    public boolean isDebuggable() {
        Context context = contextRef.get();
        if (context != null) {
            // The flag comes from the application info, so any context of the same app gives the
            // same answer.
            return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    //通过类追踪
    public void trackByClass(Object msg) {
        classTracker.debug(msg);
    }

    //通过上下文追踪
    public void trackByContext(Object msg) {
        contextTracker.show(msg);
    }
}
