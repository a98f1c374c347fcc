/*
 * Lets JavaScript in a WebView mark, clear and query a read state per id, kept in the app's cache
 * store, which is fetched once when the class loads. isTiming answers for a comma-separated list
 * of ids at once.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tortemex.news2.IfengNewsApp;

public class ReadTimingBridge {
	private static Storage store;
	
	static{
		store = IfengNewsApp.getInstance().getDataManager().getCacheManager();
	}
	/**
	 * Exposed to JavaScript in the WebView through @JavascriptInterface.
	 * @param id
	 */
	@JavascriptInterface
	public static void markReaded(String id){
		store.touch(id);
	}
	public static boolean isReaded(String id){
		return store.hasKey(id);
	}
	@JavascriptInterface
	public static void setTiming(String id){
		if(!TextUtils.isEmpty(id)){
			markReaded(id);
		}
	}
	@JavascriptInterface
	public static void removeTiming(String id){
		if(!TextUtils.isEmpty(id)){
			store.invalidate(id);
		}
	}
	@JavascriptInterface
	public static String isTiming(String ids){
		// Each id yields 1 if the store has it and 0 if not, joined by commas: "a,b" with only a
		// marked gives "1,0", and empty input gives an empty string.
		StringBuffer sb=new StringBuffer();
		if(!TextUtils.isEmpty(ids)){
			String[] idArray = ids.split(",");
			if(idArray != null && idArray.length >0){
				for(int x=0,length = idArray.length;x<length;x++){
					if(x==length-1){
						sb.append(isReaded(idArray[x])?1:0);
					}else{
						sb.append((isReaded(idArray[x])?1:0)+",");
					}
				}
			}
		}
		return sb.toString();
	}
}
