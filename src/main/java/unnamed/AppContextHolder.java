/*
 * Holds the application Context statically so any code can read string resources by id once init
 * has run.
 */
package unnamed;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AppContextHolder {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static String getStringById(int strId) {
		return appContext.getString(strId);
	}
}
