/*
 * Process-wide entry point for offline loading. Each load cancels a still-running previous
 * context, then queues a new OfflineLoadTask on one shared single-thread executor, so tasks run
 * one after another. All tasks share this instance's byte pool, file cache and main-looper
 * handler, and getDocUnit and isAvailable read the same cache.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tortemex.news2.bean.DocUnit;
import com.jaltavia.loader.OffLineLoadContext;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 离线频道体加载器
 * ［单例］
 *
 * 若指定了频道，从缓存加载频道数据；否则按离线频道设置进行下载，下载完成后缓存并通知。
 * 
 */
public class OfflineLoader implements OfflineDocStore {
	/**
	 * 离线线程池（单线程）
	 */
	private static ExecutorService executor = Executors
			.newSingleThreadExecutor();

	private OffLineLoadContext loadContext;
	/**
	 * 字节池
	 */
	private final ByteArrayPool pool = new ByteArrayPool(4096);

	/**
	 * 缓存支持
	 */
	private Storage cache = new FileStorage();
	private Handler handler;

	private OfflineLoader() {
		cache.flush();
		handler = new Handler(Looper.getMainLooper());
	}
	
	private static volatile OfflineLoader instance;
	
	public static OfflineLoader getInstance() {
		if (instance == null) {
			synchronized (OfflineLoader.class) {
				if (instance == null) {
					instance = new OfflineLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * 加载离线包
	 */
	@Override
	public void load(OffLineLoadContext loadContext) {
		// Cancelling only sets a flag on the old context; its task stops at its next channel check
		// while the new task waits in the queue.
		if (this.loadContext != null && !this.loadContext.isCancelled()) {
			clear();
		}
		this.loadContext = loadContext;
		Runnable task = createTask(loadContext);
		executor.execute(task);
	}

	/**
	 * 取消当前加载任务
	 */
	@Override
	public void clear() {
		if (loadContext != null) {
			loadContext.setCancelled(true);
		}
	}

	private Runnable createTask(OffLineLoadContext loadContext) {
		// 加载离线内容
		return new OfflineLoadTask(loadContext, pool, cache, handler);
	}

	/**
	 * 查找缓存的离线内容
	 */
	@Override
	public DocUnit getDocUnit(String docId) {
		DocUnit docUnit = null;
		// Documents are stored under their offline URL, so the lookup rebuilds the same key from
		// the id.
		Serializable object = ((FileStorage) cache).readObject(OfflineUtils.buildOfflineUrl(docId));
		if (object != null && object instanceof DocUnit) {
			docUnit = (DocUnit) object;
		}
		return docUnit;
	}

	@Override
	public boolean isAvailable() {
		if (cache instanceof FileStorage) {
			File[] listFiles = ((FileStorage) cache).listFiles();
			return (listFiles !=null && listFiles.length>0);
		}
		return false;
	}
}
