/*
 * A disk cache that maps normalized request URLs to files in one directory, with several small
 * in-memory indexes beside it: a set of read keys, request times for throttling, write timestamps,
 * three-character flag strings per key, and a list of location-tagged strings. flush() loads each
 * index from its own serialized file in the cache directory and prunes it by count or age. close()
 * writes each index back; the request-time map is only ever held in memory. putSerializable
 * records the file path and timestamp and subtracts the written length from a free-space estimate;
 * low space or a no-space write error evicts about half the entries. Trimming and eviction remove
 * entries under the instance lock, then pass the file paths to a single background thread that
 * deletes them and re-measures free space.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class DiskCache implements Storage{
	/**
	 * Access-ordered (third argument true), so every get moves its key to the end and iteration
	 * runs from least to most recently accessed. evictHalf removes from the front of this order,
	 * while the count pruning in flush and trimAll keeps the first 2500. Structural changes from
	 * get are why every access holds the instance monitor.
	 */
	private Map<String, String> cachePaths = new LinkedHashMap<String, String>(128, 0.75f, true);
	/**
	 * Last request time per normalized key, in elapsedRealtime milliseconds. It is guarded by the
	 * RequestThrottle class lock rather than this instance.
	 */
	private final Map<String, Long> requestTimes = new HashMap<String, Long>();
	/**
	 * Guarded by readLock and keyed by the raw key, without normalization. Insertion order lets
	 * flush drop the oldest entries beyond 200.
	 */
	private Set<String> readSet = new LinkedHashSet<String>();
	/**
	 * Strings of the form lat_lng_str, guarded by localLock; flush keeps only the last 10.
	 */
	private LinkedHashSet<String> localSelects = new LinkedHashSet<String>();
	//添加时间戳支持
	private Map<String,Long> cacheTimestamps = new LinkedHashMap<String,Long>();
	/**
	 * Guarded by likeLock. The methods below always store three-character values, which their
	 * substring calls need; an absent key reads as "000".
	 */
	private Map<String, String> fileLikes = new LinkedHashMap<String, String>();
	/**
	 * Supplies the read buffer and output stream storage for getBytes.
	 */
	protected final  ByteArrayPool bufferPool;
	/**
	 * Only one deletion thread exists at a time; deleteFiles starts a new one only when this is
	 * null or terminated.
	 */
	private Thread cleanupThread;
	private static int bufferSize = 4096;
	/**
	 * Stays at -1 until flush measures it, and -1 is below the 1 MiB threshold, so a put before
	 * flush triggers evictHalf. Each write lowers it, and each finished deletion thread
	 * re-measures it.
	 */
	private volatile long availableSpace = -1L;
	
	/**
	 * Each of these four locks guards one index: readLock for readSet, timestampLock for
	 * cacheTimestamps, likeLock for fileLikes and localLock for localSelects. Code that needs both
	 * takes the instance monitor first, as flush, close and putSerializable do; keep that order.
	 */
	private Object readLock = new Object();
	private Object timestampLock = new Object();
	private Object likeLock = new Object();
	private Object localLock = new Object();
	/**
	 * Holds both the cached files and the five index files written by close.
	 */
	private final File cacheDir;
	
	/**
	 * Throws ClassCastException for a key that is not a String.
	 */
	@Override
	public Object get(Object key) {
		return getSerializable((String) key);
	}
	
	/**
	 * Checks free space first, so eviction can start before this write. The path and timestamp are
	 * recorded only after the write succeeds; on IOException the partial file is deleted and false
	 * is returned.
	 */
	@Override
	public synchronized boolean putSerializable(String key, Serializable obj) {
		checkDiskSpace();
		String normalizedKey = normalizeUrl(key);
		final File file = getCacheFile(normalizedKey);
		boolean put = false;
		try {
			long fileLength = FileUtils2.writeSerializable(file, obj);
			cachePaths.put(normalizedKey, new String(file.getAbsolutePath()));
			synchronized(timestampLock){
				cacheTimestamps.put(normalizedKey, SystemClock.elapsedRealtime());
			}
			// The length came from the write, so the estimate drifts until a deletion thread calls
			// refreshAvailableSpace.
			availableSpace -= fileLength;
			put = true;
		} catch (IOException e ){
			String err = e.getMessage();
			AppLogger2.error("ifeng", "1.failed to put Serializable:" + err);
			
			if (err != null && err.contains("ENOSPC")) {
				Log.d("ifeng", "catch the IOException: ENOSPC");
				//空间不足，把换成释放掉一半的空间
				evictHalf();
			}
			
			//这里删除时，文件没有映射，因此不需要清除索引
			if (!file.delete()) {
				Log.w("ifeng", "failed to delete file " + file.getAbsolutePath());
			}
			
			put = false;
		}
		return put;
	}


	/**
	 * Returns null when the normalized key is unmapped, when its file no longer exists (for
	 * example, after the cleanup thread deleted it), or when reading fails, including
	 * OutOfMemoryError. A missing file leaves its map entry in place.
	 */
	@Override
	 public synchronized byte[] getBytes(String key) {
	        String path = cachePaths.get(normalizeUrl(key));
	        if (path == null) {
	        	return null;
	        }
	        File entry = new File(path);
	        if (entry != null && !entry.exists()) {
	        	return null;
	        }
	        // Presized to the file length, cast to int, so the copy loop rarely has to grow the
	        // stream.
	        PooledByteArrayOutputStream bos = new PooledByteArrayOutputStream(this.bufferPool, (int) entry.length());
	        InputStream is = null;
	        byte[] buf = null;
			try {
				 is = new FileInputStream(entry);
				 buf = bufferPool.getBuf(1024);
				int len = 0;
				while ((len = is.read(buf, 0, buf.length)) != -1) {
					bos.write(buf, 0, len);
				}
				return bos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				this.bufferPool.returnBuf(buf);
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	        return null;
	 }
	 
	
	 /**
	  * The lookup goes through the access-ordered map, so a hit also moves the key to the most
	  * recent end. The IOException path removes both the file and the map entry through delete.
	  */
	 public synchronized Serializable getSerializable(String key) {
		key = normalizeUrl(key);
		// 如果：：
		// 1.工程经过一段时间的改动后，无法支持Serializable对象的序列化和反序列化时发生异常
		// 2.读写过程中非法退出发生异常
		// 则：继续运行程序，但是删除有问题的文件，使它重新下载、加载
		
		String path = cachePaths.get(key);
		if (path == null)
			return null;

		File file = new File(path);
		Serializable serial = null;
		try {
			serial = FileUtils2.readSerializable(file);
		} catch (IOException e) {
			//遇到序列化问题，删除本地文件
			delete(key);
		}
		
		return serial;
	}
	 
	 /**
	  * Returns the stored file path, not the file's content.
	  */
	 @Override
	 public synchronized String getText(String key) {
		key = normalizeUrl(key);
	    return cachePaths.get(key);
	 }

	 /**
	  * hasKey, touch and invalidate use the key exactly as given, so a URL that normalizes to a
	  * file-map key may still differ here.
	  */
	 @Override
	 public boolean hasKey(String key) {
		synchronized (readLock) {
			return this.readSet.contains(key);
		}
	}
	 
	@Override
	public void touch(String key) {
		synchronized (readLock) {
			this.readSet.add(key);
		}
	}
	
	@Override
	public void invalidate(String key) {	
		synchronized (readLock) {
			this.readSet.remove(key);
		}
	}
	
	/**
	 * Returns the stored flag string, or "000" when the key has none.
	 */
	@Override
	public String getValue(String key) {
		String result;
		synchronized (likeLock) {
			result = fileLikes.get(key);
		}
		if (result == null) {
			return "000";
		}
		return result;
	}
	
	/**
	 * Sets the first two characters to "1" and keeps the third: "000" becomes "110", and "201"
	 * becomes "111".
	 */
	@Override
	public void markUsed(String key) {
		synchronized (likeLock) {
			String value = fileLikes.get(key);
			if (value == null) {
				value = "000";
			}
			String newValue = "11" + value.substring(2, 3);
			fileLikes.put(key, newValue);
		}
	}
	
	/**
	 * Writes "2", keeps the middle character and sets the last to "1": "110" becomes "211", and
	 * "000" becomes "201".
	 */
	@Override
	public void refresh(String key) {
		synchronized (likeLock) {
			String value = fileLikes.get(key);
			if (value == null) {
				value = "000";
			}
			String newValue = "2" + value.substring(1, 2) + "1";
			fileLikes.put(key, newValue);
		}
	}
	
	/**
	 * Only replaces the first character with "0", so "211" becomes "011". The entry and any cached
	 * file stay.
	 */
	@Override
	public void evict(String key) {
		synchronized (likeLock) {
			String value = fileLikes.get(key);
			if (value == null) {
				value = "000";
			}
			String newValue = "0" + value.substring(1, 3);
			fileLikes.put(key, newValue);
		}
	}
	
	/**
	 * Stores latitude first although longitude is the first parameter, giving "lat_lng_str". The
	 * saved location comes from the loc_lat and loc_lng preferences, which default to "". A point
	 * out of range of it is appended as is. Otherwise, entries near the saved location are cleared
	 * first so the new string replaces them. Adding a string already in the LinkedHashSet keeps
	 * its old position.
	 */
	@Override
	public void putString(String oldLng,String oldLat,String str){
		if(TextUtils.isEmpty(oldLng)||TextUtils.isEmpty(oldLat)||TextUtils.isEmpty(str))
			return;
		StringBuilder sb = new StringBuilder();
		sb.append(oldLat);
		sb.append("_");
		sb.append(oldLng);
		sb.append("_");
		sb.append(str);
		SharedPreferences sp = IfengNewsApp.getInstance().getSharedPreferences("loc_file", Context.MODE_PRIVATE);
		String latStr = sp.getString("loc_lat", "");
		String lngStr = sp.getString("loc_lng", "");
		synchronized (localLock) {
		if(!LocationHelper.isWithinRange(latStr, lngStr, oldLat, oldLng)){
			localSelects.add(sb.toString());
		}else{
			Iterator<String> itr = localSelects.iterator();
			while(itr.hasNext()){
				String selectStr = itr.next();
				//lat_lng_str
				String[] selectStrs = selectStr.split("_");
				// getString needs three parts, so entries with fewer are dropped here.
				if(selectStrs.length <3){
					itr.remove();
					continue;
				}
				if(LocationHelper.isWithinRange(selectStrs[0], 
						selectStrs[1], latStr, lngStr)){
					itr.remove();
				}
			}
			localSelects.add(sb.toString());
		}
		}
	}
	
	/**
	 * Scans in insertion order and returns part [2] of the first entry that
	 * LocationHelper.isWithinRange places near the given point, or "" when none match. Any text
	 * after a further underscore is lost: "30.1_120.2_a_b" yields "a".
	 */
	@Override
	public String getString(String oldLng,String oldLat){
		synchronized (localLock) {
		for(String selectStr:localSelects){
			String[] selectStrs = selectStr.split("_");
			if(selectStrs.length >=3){
				if(LocationHelper.isWithinRange(selectStrs[0], selectStrs[1], oldLat, oldLng)){
					return selectStrs[2];
				}
			}
		}
		}
		return "";
	}
	/*
	 * 返回key是否有效（距上次请求超过1秒或从未请求过）
	 */
	@Override
	public boolean isValid(String key) {
		// Normalizing makes URLs that differ only in stripped parameters share one throttle entry.
		key = normalizeUrl(key);
		synchronized (RequestThrottle.class) {
			Long lastReqTime = requestTimes.get(key);
			// A key is valid if it was never recorded by markRequested or was recorded more than 1000 ms
			// ago. Locking on the RequestThrottle class object serializes this with any other code
			// using that lock.
			return lastReqTime == null  
					|| SystemClock.elapsedRealtime() - lastReqTime > 1000;
		}
	}
	
	/**
	 * Paired with isValid: if marked at 5000 ms, isValid is false at 6000 (difference not above
	 * 1000) and true at 6001.
	 */
	@Override
	public void markRequested(String key) {
		key = normalizeUrl(key);
		synchronized (RequestThrottle.class) {
			this.requestTimes.put(key, SystemClock.elapsedRealtime());
		}
	}
	
	/**
	 * Empties only the request-time map; files and the other indexes are untouched.
	 */
	@Override
	 public void clear() {
		synchronized (RequestThrottle.class) {
	        requestTimes.clear();
		}
    }
	
	 /**
	  * Clears the in-memory path, timestamp and flag maps only. Files stay on disk, the read set
	  * and location list are kept, and no index file changes until close.
	  */
	 @Override
	 public synchronized void clear3() {
	        cachePaths.clear();
	        synchronized (timestampLock) {
	        	cacheTimestamps.clear();
			}
	        synchronized (likeLock) {
		        fileLikes.clear();
			}
	 }
	//从缓存目录读取各索引文件进行初始化
	@Override
	public synchronized void flush() {
		// Returns before loading anything if the directory cannot be created, which leaves
		// availableSpace at -1.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			AppLogger2.error("ifeng", "unable to create cache dir " + cacheDir.getAbsolutePath());
			return;
		}
		// Collects the files whose entries are dropped while loading, for background deletion.
		List<String> filePaths = new ArrayList<String>();
		 //内存中没有cachePaths时从文件读取
		if (cachePaths == null || cachePaths.isEmpty()) { 
			// Read only while the in-memory map is empty, so a second flush does not reload or
			// prune it.
			File mappingFile = new File(cacheDir, "ifeng_news_cache_map");
			if (mappingFile.exists() && mappingFile.canRead()) {
				try {
					cachePaths = (Map<String, String>) FileUtils2.readSerializable(mappingFile);
					// For 6000 entries, indices 5999 down to 2500 are removed, dropping 3500 and
					// keeping the first 2500 in iteration order.
					if (cachePaths != null && !cachePaths.isEmpty()
							&& cachePaths.size() >= 5000) {
						String[] keys = cachePaths.keySet().toArray(new String[] {});
						for (int i = cachePaths.size() - 1; i >= 2500; i--) {
							String filePath = cachePaths.remove(keys[i]);
							if (!TextUtils.isEmpty(filePath)) {
								filePaths.add(filePath);
							}
						}
					}
					// Drops entries whose file was modified at least 24 hours ago by wall clock. A
					// missing file has lastModified 0, so its entry is dropped as well.
					if (cachePaths != null && !cachePaths.isEmpty()) {
						long currTime = System.currentTimeMillis();
						for (Iterator<Map.Entry<String, String>> itr = cachePaths
								.entrySet().iterator(); itr.hasNext();) {
							Map.Entry<String, String> entry = itr.next();
							String filePath = entry.getValue();
							if (!TextUtils.isEmpty(filePath)) {
								File tempFile = new File(filePath);
								if (tempFile != null
										&& currTime - tempFile.lastModified() >= 24 * 60 * 60 * 1000) {
									itr.remove();
									filePaths.add(filePath);
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.w("ifeng", "fail to initialize cache map from file "
							+ mappingFile.getAbsolutePath(), e);
				}
			}
		}
		// Ensures a usable map if reading produced null.
		if (cachePaths == null) {
			cachePaths = new LinkedHashMap<String, String>(128, 0.75f, true);
		}
		// A snapshot of the surviving entries goes to the thread, so findInvalidFiles can compare
		// directory contents against it without touching the live map. If no deletion starts, the
		// collected files stay on disk while their entries are already gone.
		if (!filePaths.isEmpty()) {
			Map<String, String> cachePaths2 = new LinkedHashMap<String, String>();
			if (!cachePaths.isEmpty()) {
				cachePaths2.putAll(cachePaths);
			}
			// deleteFiles has its own stricter check (null or TERMINATED); both checks must pass
			// for a thread to start.
			if (cleanupThread == null || cleanupThread.getState() != Thread.State.RUNNABLE) {
				deleteFiles(filePaths,cachePaths2);
			}
		}
		
		// Loaded only when empty and trimmed to the newest 200 by removing from the front; 250
		// stored keys lose the first 50.
		synchronized (readLock) {
			if (readSet == null || readSet.isEmpty()) {
				File readedFile = new File(cacheDir, "ifeng_news_readed");
				try {
					readSet = (Set<String>) FileUtils2.readSerializable(readedFile);
					if (readSet != null && readSet.size() > 200) {
						int size = readSet.size();
						Iterator<String> itr = readSet.iterator();
						for (int i = 0; i < size - 200; i++) {
							if (itr.hasNext()) {
								itr.next();
								itr.remove();
							} else {
								break;
							}
						}
					}
				} catch (IOException e) {
					Log.w("ifeng", "fail to initialize readed cache map from file " 
						+ readedFile.getAbsolutePath(), e);
				}
			}
			if (readSet == null) {
				readSet = new LinkedHashSet<String>();
			}
		}
		
		//旧数据删除（缓存删除机制控制）
		synchronized (this.timestampLock) {
			//如果cacheTimestamps不为null，并且大小不为0，说明已经有了内容
			if (cacheTimestamps == null || cacheTimestamps.isEmpty()) {
				// elapsedRealtime restarts at boot, so a stored time greater than now predates a
				// reboot and is dropped. Entries older than 3,600,000 ms are dropped too: with now
				// at 10,000,000, a stamp of 6,000,000 goes.
				File timestampFile = new File(cacheDir, "ifeng_news_cache_timestamp");
				try {
					cacheTimestamps = (Map<String, Long>) FileUtils2.readSerializable(timestampFile);
					if (cacheTimestamps != null && cacheTimestamps.size() > 0) {
						Iterator<String> keys = cacheTimestamps.keySet().iterator();
						Long currentTimestamp = SystemClock.elapsedRealtime();
						while(keys.hasNext()) {
							String key = keys.next();
							Long timestamp = cacheTimestamps.get(key);
							if (timestamp > currentTimestamp || currentTimestamp - timestamp > 3600000L) {
								keys.remove();
							}
						}
					}
				} catch (IOException e) {
					Log.w("ifeng", "fail to initialize cache map from file " 
							+ timestampFile.getAbsolutePath());
				}
			}
			if (cacheTimestamps == null) {
				cacheTimestamps = new LinkedHashMap<String, Long>();
			}
		}
		
		// Loaded only when empty, keeping the last 1000 entries in insertion order.
		synchronized (likeLock) {
			if (fileLikes == null || fileLikes.isEmpty()) {
				File fileLike = new File(cacheDir, "ifeng_news_file_like");
				try {
					fileLikes = (Map<String, String>) FileUtils2.readSerializable(fileLike);
					if (fileLikes != null || fileLikes.size() > 0) {
						int size = fileLikes.size();
						Iterator<String> keys = fileLikes.keySet().iterator();
						for (int i = 0; i < size - 1000; i++) {
							if (keys.hasNext()) {
								keys.next();
								keys.remove();
							} else {
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fileLikes == null) {
				fileLikes = new LinkedHashMap<String, String>();
			}
		}
		
		// Loaded only when empty, keeping the last 10 entries.
		synchronized (localLock) {
			if (localSelects == null || localSelects.isEmpty()) {
				File localSelectFile = new File(cacheDir, "ifeng_news_local_select");
				try {
					localSelects = (LinkedHashSet<String>) FileUtils2.readSerializable(localSelectFile);
					if (localSelects != null || localSelects.size() > 0) {
						int size = localSelects.size();
						Iterator<String> keys = localSelects.iterator();
						for (int i = 0; i < size - 10; i++) {
							if (keys.hasNext()) {
								keys.next();
								keys.remove();
							} else {
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (localSelects == null) {
				localSelects = new LinkedHashSet<String>();
			}
		}
		
		// Measured last, replacing the -1 placeholder.
		availableSpace = getAvailableSpace();
	}
	/**
	 * Works in three passes under the instance lock that remove map entries and collect their
	 * paths; deletion is then handed to the background thread outside the lock. No snapshot is
	 * passed, so there is no orphan scan.
	 */
	@Override
	public void trimAll() {
		//如果存在缓存数据
		if (cachePaths == null || cachePaths.isEmpty()) {
			return;
		}
		List<String> filePaths = new ArrayList<String>();
		synchronized (this) {
			// Same count rule as flush: at 5000 or more entries, only the first 2500 in iteration
			// order are kept.
			if(cachePaths.size()>=5000){
				String[] keys = cachePaths.keySet().toArray(new String[]{});
				try{
					for(int i = cachePaths.size() -1;i>=2500;i--){
						String filePath = cachePaths.remove(keys[i]);
						if(!TextUtils.isEmpty(filePath)){
							filePaths.add(filePath);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			//如果总空间大于100M，删除不小于50K的文件
			try{		
				// sizeOfDirectory counts every file, index files included, against 104,857,600
				// bytes; the size bound is 51,200 bytes.
				if(cacheDir!=null && cacheDir.exists() 
						&& FileUtils.sizeOfDirectory(cacheDir) >= 100*1024*1024){
					for(Iterator<Map.Entry<String,String>> itr = cachePaths.entrySet().iterator();
							itr.hasNext();){
						Map.Entry<String, String> entry = itr.next();
						if(entry == null)
							continue;
						String filePath = entry.getValue();
						if(!TextUtils.isEmpty(filePath)){
							File tempFile = new File(filePath);
							if(tempFile!=null 
									&& tempFile.length()>=50*1024 
									&& tempFile.lastModified() > 600*1000){
								itr.remove();
								filePaths.add(filePath);
							}
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			try {
				// Drops entries whose existing regular file was modified at least 12 hours ago;
				// missing files are skipped here.
				long currTime = System.currentTimeMillis();
				for (Iterator<Map.Entry<String, String>> itr = cachePaths.entrySet()
						.iterator(); itr.hasNext();) {
					Map.Entry<String, String> entry = itr.next();
					String filePath = entry.getValue();

					if(!TextUtils.isEmpty(filePath)){
						File tempFile = new File(filePath);
						if(tempFile!=null && tempFile.exists() && tempFile.isFile()) {
							if (currTime - tempFile.lastModified() >= 12*60*60*1000) {
								itr.remove();
								filePaths.add(filePath);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} //synchronized (this)
					
		// Paths collected while a thread is running are dropped. Their entries are already gone,
		// so the files can only go later through the orphan scan a flush starts.
		if (cleanupThread == null || cleanupThread.getState() != Thread.State.RUNNABLE) {
			if (!filePaths.isEmpty()) {  deleteFiles(filePaths,null);}
		}
		
		return;
	}
	@Override
	public void remove(String key) {
		delete(key);
	}

	/**
	 * Removes the file and its path entry only; timestamp, flag and read-set entries for the key
	 * remain.
	 */
	@Override
	public synchronized void delete(String key) {
		File file = getCacheFile(normalizeUrl(key));
		file.delete();
		cachePaths.remove(normalizeUrl(key));
	}
	
	/**
	 * Writes each index to its own file under its lock, with each failure logged without stopping
	 * the others. flush reads these files back. Request times are not written.
	 */
	@Override
	public synchronized void close(){
		try {
			FileUtils2.writeSerializable(new File(cacheDir, "ifeng_news_cache_map"), (Serializable) cachePaths);
			Log.w("ifeng", "serialize cache map to ifeng_news_cache_map");
		} catch (IOException e) {
			Log.w("ifeng", "fail to serialize cache map");
		}

		synchronized (readLock) {
			try {
				FileUtils2.writeSerializable(new File(cacheDir, "ifeng_news_readed"), (Serializable) readSet);
				Log.w("ifeng", "serialize cache map to ifeng_news_readed");
			} catch (IOException e) {
				Log.w("ifeng", "fail to serialize readed file set");
			}
		}
		
		//添加对时间戳的支持
		synchronized (timestampLock) {
			try {
				FileUtils2.writeSerializable(new File(cacheDir, "ifeng_news_cache_timestamp"),
						(Serializable) cacheTimestamps);
				Log.w("ifeng",
						"serialize cache map to ifeng_news_cache_timestamp");
			} catch (IOException e) {
				Log.w("ifeng", "fail to serialize timestamp cache map");
			}
		}
		
		synchronized (likeLock) {
			try {
				FileUtils2.writeSerializable(new File(cacheDir, "ifeng_news_file_like"),
						(Serializable) fileLikes);
			} catch (IOException e) {
				Log.w("ifeng", "fail to serialize file like cache map");
			}
		}
		
		synchronized (localLock) {
			try {
				FileUtils2.writeSerializable(new File(cacheDir, "ifeng_news_local_select"),
						localSelects);
			} catch (IOException e) {
				Log.w("ifeng", "fail to serialize file like cache map");
			}
		}
	}
	
	/**
	 * 文件名为key的MD5，扩展名为4个字符时保留扩展名
	 */
	private String getCacheFileName(String key) {
		// With no dot in the key, the whole key is the suffix, so "abcd" gets its hash plus
		// "abcd". A key ending ".jpg" keeps ".jpg", while ".jpeg" (five characters) leaves a bare
		// hash.
		String suffix = key;
		if (key.lastIndexOf(".") >= 0) {
			suffix = key.substring(key.lastIndexOf("."));
		}

		if (suffix.length() == 4) {
			return Md5Util.md5Hex(key) + suffix;
		}

		return Md5Util.md5Hex(key);
	}

	/**
	 * Normalizes the key itself, so callers may pass raw or already normalized keys.
	 */
	public File getCacheFile(String key) {
		return new File(cacheDir, getCacheFileName(normalizeUrl(key)));
	}

	/**
	 * Only stores the directory and creates the pool; nothing is read until flush.
	 */
	public DiskCache(File cacheDir) {
		this.cacheDir = cacheDir;
		this .bufferPool = new ByteArrayPool(bufferSize);
	}
	
	/**
	 * Returns isExpired with a 600,000 ms window, so it is true when the key has no timestamp or
	 * its last write is over ten minutes old, and false otherwise.
	 */
	@Override
	public boolean isCached(String key) {
		synchronized (timestampLock) {
			return isExpired(key, 600000L);
		}
	}
	
	/**
	 * With an interval of 600,000 and a stamp of 1,000,000, the result is false at 1,500,000 and
	 * true at 1,700,000. A stamp after now is treated as expired.
	 */
	@Override
	public boolean isExpired(String key, long timeInterval) {
		key = normalizeUrl(key);
		
		synchronized (timestampLock) {
			Long lastTimeStamp = cacheTimestamps.get(key);
			Long currentTimeStamp = SystemClock.elapsedRealtime();
			boolean result = (lastTimeStamp == null || lastTimeStamp > currentTimeStamp || currentTimeStamp
										- lastTimeStamp > timeInterval);
			return result;
		}

	}
	
	/**
	 * The threshold is 1,048,576 bytes.
	 */
	private synchronized void checkDiskSpace(){
		if(availableSpace < 1024*1024) {
			Log.d("ifeng", "available disk space is smaller than 1M");
			evictHalf();
		}
		
	}
	
	/**
	 *	删除大约一半的缓存文件
	 */
	private synchronized void evictHalf() {
		// Removes maxCount + 1 entries from the least recently accessed end, because the loop
		// bound is inclusive: 10 entries lose 6, and 1 entry loses 1. Timestamps and flags are
		// left as they are.
		if (cleanupThread == null || cleanupThread.getState() != Thread.State.RUNNABLE) {
			List<String> filePaths = new ArrayList<String>();
			if (!cachePaths.isEmpty()) {
				try{
					int maxCount = cachePaths.size() / 2;
					Iterator<Map.Entry<String, String>> itr = cachePaths.entrySet().iterator();
					for(int i = 0; itr.hasNext() && i <= maxCount; i++) {
						Map.Entry<String, String> entry = itr.next();
						filePaths.add(entry.getValue());
						itr.remove();
					}
				}catch (Exception e) {
					AppLogger2.error("Sdebug", "Cleanup thread !!!", e);
				}
			}
			deleteFiles(filePaths,null);
		}
	}
	
	/**
	 * Casting to long before multiplying keeps large volumes from overflowing int. On failure it
	 * returns exactly 1,048,576, which is not below the checkDiskSpace threshold, so no eviction
	 * follows.
	 */
	private synchronized  long getAvailableSpace(){
		long availableSpace = 1048576L;
		try{
			StatFs stats = new StatFs(cacheDir.getPath());
			availableSpace = ((long) stats.getAvailableBlocks())
					* stats.getBlockSize();

		} catch (Exception e) {
			// 获取失败时返回最小值
		}
		return availableSpace;
	}
	
	/**
	 * Called from the cleanup thread; it takes the instance lock, so it waits for any put in
	 * progress.
	 */
	private synchronized void refreshAvailableSpace(){
		this.availableSpace = getAvailableSpace();
	}
	
	/**
	 * Starts a thread only when none exists or the last one has terminated; otherwise the list is
	 * ignored. The thread appends orphan paths to filePaths, so callers must pass a list they no
	 * longer use.
	 */
	private synchronized void  deleteFiles(final List<String> filePaths,final Map<String, String> cachePaths2){
		if (cleanupThread == null || cleanupThread.getState() == Thread.State.TERMINATED) {
			cleanupThread = new Thread(){
				public void run(){
					super.run();

					try {

						// 查找并将所有无效的文件加进来
						if (cachePaths2 != null && !cachePaths2.isEmpty()) {
							List<String> invalidPaths = findInvalidFiles(cachePaths2);
							if (invalidPaths != null && !invalidPaths.isEmpty()) {
								filePaths.addAll(invalidPaths);
							}
						}

						for (String filePath : filePaths) {
							File file = new File(filePath);
							if (file != null && file.exists()) {
								file.delete();
							}
						}

						refreshAvailableSpace();

					} catch (Exception  e) {
						e.printStackTrace();
					}

				}
			};
			cleanupThread.start();
		}
	}
	
	 /**
	  * Selects regular files older than 30 seconds that are absent from the snapshot and are not
	  * index files. The age limit spares a file written after the snapshot was taken. Matching
	  * uses absolute paths, the same form putSerializable stores, with one containsValue scan per
	  * file.
	  */
	 private List<String> findInvalidFiles(Map<String, String> selectedFileSet){
		 List<String> invalidFiles = new ArrayList<String>();
		 File[] files = cacheDir.listFiles();
		 long currTime = System.currentTimeMillis();
		 if(files != null && selectedFileSet != null){
			 for(int i=0; i<files.length; i++){
				 if(!selectedFileSet.containsValue(files[i].getAbsolutePath()) && //not selected
						 (files[i].isFile())  && //is file 
						 !isSystemFile(files[i].getName())&& //is not system file
						 currTime -files[i].lastModified()>30*1000 ){
					 invalidFiles.add(files[i].getAbsolutePath());
				 }
			 }
		 }
		 
		 Log.d("ifeng", "there are invalid files: " + invalidFiles.size());
		 return invalidFiles;
	 }
	 
	 /**
	  * Exact name match against the five index files written by close.
	  */
	 private synchronized  boolean isSystemFile(String fileName){
		 if("ifeng_news_cache_map".equals(fileName) ||
				 "ifeng_news_readed".equals(fileName) ||
				 "ifeng_news_cache_timestamp".equals(fileName) ||
				 "ifeng_news_file_like".equals(fileName) ||
				 "ifeng_news_local_select".equals(fileName)) {
			return true;
		}else {
			return false;
		}
	 } 
	 
	  /* 消除url中一些字段，防止url中这些字段变化时发生文件缓存不命中的情况 */  
	 private String normalizeUrl(String url){
		 String newUrl = url;
		 if (!URLUtil.isValidUrl(url)) {
			 return url;
		 }
		 try {
			 String nw = Uri.parse(url).getQueryParameter("nw"); 
			 if (!TextUtils.isEmpty(nw)) {
				 newUrl = url.replace("&nw=" + nw, "");
			 }
			 String sptype = Uri.parse(url).getQueryParameter("sptype"); 
			 if (!TextUtils.isEmpty(sptype)) {
				 newUrl = newUrl.replace("&sptype=" + sptype, "");
			 } 
			 String timestamp = Uri.parse(url).getQueryParameter("timestamp"); 
			 if (!TextUtils.isEmpty(timestamp)) {
				 newUrl = newUrl.replace("&timestamp=" + timestamp, "");
			 }
			 String province = Uri.parse(url).getQueryParameter("province"); 
			 if (!TextUtils.isEmpty(province)) {
				 // getQueryParameter returns decoded values, so these three are re-encoded to
				 // match the raw query text. The other parameters use the decoded value directly,
				 // so they match only when the raw and decoded forms are the same.
				 newUrl = newUrl.replace("&province=" + URLEncoder.encode(province, "UTF-8"), "");
			 }
			 String city = Uri.parse(url).getQueryParameter("city"); 
			 if (!TextUtils.isEmpty(city)) {
				 newUrl = newUrl.replace("&city=" + URLEncoder.encode(city, "UTF-8"), "");
			 }
			 String district = Uri.parse(url).getQueryParameter("district"); 
			 if (!TextUtils.isEmpty(district)) {
				 newUrl = newUrl.replace("&district=" + URLEncoder.encode(district, "UTF-8"), "");
			 }
			 String st = Uri.parse(url).getQueryParameter("st"); 
			 if (!TextUtils.isEmpty(st)) {
				 newUrl = newUrl.replace("&st=" + st, "");
			 }
			 String sn = Uri.parse(url).getQueryParameter("sn"); 
			 if (!TextUtils.isEmpty(sn)) {
				 newUrl = newUrl.replace("&sn=" + sn, "");
			 }
			 String openby = Uri.parse(url).getQueryParameter("openby"); 
			 if (!TextUtils.isEmpty(openby)) {
				 newUrl = newUrl.replace("&openby=" + openby, "");
			 }
			 String dlt = Uri.parse(url).getQueryParameter("dlt"); 
			 if (!TextUtils.isEmpty(dlt)) {
				 newUrl = newUrl.replace("&dlt=" + dlt, "");
			 }
			 String dln = Uri.parse(url).getQueryParameter("dln"); 
			 if (!TextUtils.isEmpty(dln)) {
				 newUrl = newUrl.replace("&dln=" + dln, "");
			 }
			 String dcy = Uri.parse(url).getQueryParameter("dcy"); 
			 if (!TextUtils.isEmpty(dcy)) {
				 newUrl = newUrl.replace("&dcy=" + dcy, "");
			 }
			 String dpr = Uri.parse(url).getQueryParameter("dpr"); 
			 if (!TextUtils.isEmpty(dpr)) {
				 newUrl = newUrl.replace("&dpr=" + dpr, "");
			 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		 return newUrl;
	 }

}
