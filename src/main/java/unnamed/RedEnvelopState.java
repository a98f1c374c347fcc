/*
 * Holds process-wide mutable state for the red-envelope feature in public static fields that any
 * code can read or change without synchronization.
 */
package unnamed;

import com.tortemex.news2.bean.RedEnvelopHourReward;
import com.tortemex.news2.bean.RedEnvelopNewUser;

public class RedEnvelopState {
	public static boolean isRedEnvelopShown = false;
	public static String redEnvelopId = null;
	public static String redEnvelopCode = null;
	public static String redEnvelopMessage;
	public static boolean isRedEnvelopOpened = false;
	/**
	 * This is the only flag that starts true; the others start false and the strings start null
	 * unless given a value here.
	 */
	public static boolean isRedEnvelopEnabled = true;
	public static boolean isRedEnvelopFromNet = false;
	public static String redEnvelopKeyword;
	public static String redEnvelopTitle;
	public static String redEnvelopLink;
	public static String redEnvelopH5Url = null;
	public static String redBagTestUrl = "https://portal.example/redbag_test#/redbagenter";
	public static String planTestUrl = "https://portal.example/redbag_test#/newsplan";
	public static boolean isRedEnvelopRunning = false;
	public static RedEnvelopHourReward hourReward;
	public static RedEnvelopNewUser newUserReward;
}
