/*
 * Holds shared static values: directory path fragments built with File.separator, key fields and a
 * process-wide id counter.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * imageCacheDir and dataDir start with a separator while tempDataDir does not.
 */
public class DownloadConstants {
	/**
	 * 下载缓存图片目录
	 */
	public final static String imageCacheDir = new StringBuilder().append(File.separator).append("iFengGameDownloads").append(File.separator).append("cache").append(File.separator).append("images").toString();
	/**
	 * 下载数据
	 */
	public final static String tempDataDir = new StringBuilder().append("temp").append(File.separator).append("data").toString();
	/**
	 * 下载数据
	 */
	public final static String dataDir = new StringBuilder().append(File.separator).append("iFengGameDownloads").append(File.separator).append("data").toString();
	
	/**
	 * 服务器端值
	 */
	public static  String appKey = "YOUR_APP_KEY"; 
	/**
	 * appKey and appSecret are non-final, so unlike the paths they can be reassigned at runtime.
	 */
	public static String appSecret = "YOUR_APP_SECRET";
	/**
	 * 动态获取id的变量
	 */
	public final static AtomicInteger idCounter = new AtomicInteger();
}
