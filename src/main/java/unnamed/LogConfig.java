/*
 * Stores a log tag and level both in plain fields and in per-thread values for the calling thread.
 * configure keeps the previous tag when given an empty one, but always replaces the level.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class LogConfig{
    private final ThreadLocal<String> tagLocal = new ThreadLocal<String>();
    private final ThreadLocal<Integer> levelLocal = new ThreadLocal<Integer>();
    private String tag;
    private int level = Log.VERBOSE;
    
    public LogConfig configure(String pTag, int pLevel){
        if(!TextUtils.isEmpty(pTag)){
            tag = pTag;
            tagLocal.set(tag);
        }
        level = pLevel;
        levelLocal.set(level);
        return this;
    }  
}
