/*
 * Stores one-way boolean flags per item in a preferences file named for the flag type, with the
 * type name prefixed to the key. For example, setFlag(context, "42", VOTE) writes "vote42" = true
 * in the file "vote", and isFlagSet reads it back as false until it is set.
 */
package unnamed;

import android.content.Context;

public final class TypedFlags {
	public static final int SURVEY = 1;
	public static final int VOTE = 2;

	private static String typeName(int flagType) {
		String prefName = "";
		switch(flagType) {
		case SURVEY:
			prefName = "survey";
			break;
		case VOTE:
			prefName = "vote";
			break;
		default:
			break;
		}
		return prefName;
	}

	public static boolean isFlagSet(Context context, String key, int flagType) {
		String prefName = typeName(flagType);
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(prefName + key, false);
	}

	public static void setFlag(Context context, String key, int flagType) {
		String prefName = typeName(flagType);
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(prefName + key, true).apply();
	}
}
