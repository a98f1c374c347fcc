/*
 * Reads two switches from the "redBonus" preferences file, each false until something writes it;
 * the first returns a boxed Boolean.
 */
package unnamed;

import android.content.Context;

import com.tortemex.news2.IfengNewsApp;

public class RedBonusPrefs {
	public static Boolean isRedBonusOpen() {
		return IfengNewsApp.getInstance().getSharedPreferences("redBonus", Context.MODE_PRIVATE).getBoolean("open", false);
	}
	
	public static boolean isRedBonusOpenFromNet() {
		return IfengNewsApp.getInstance().getSharedPreferences("redBonus", Context.MODE_PRIVATE).getBoolean("open_from_net", false);
	}
}
