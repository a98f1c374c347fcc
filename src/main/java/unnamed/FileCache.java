/*
 * Stores Java-serialized objects as files in one cache directory, one file per key. Each file name
 * is the key passed through Md5Util.md5, and the directory name is this class's name passed
 * through it. read and lastModified give null or 0 when the directory or file is missing or not
 * both readable and writable, so callers treat a failed read as a miss. write creates the file if
 * needed and serializes only after it gets a file lock. Freshness is left to callers, which
 * compare lastModified with their own cache times.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.FileLock;

/**
 * 文件缓存
 *
 */
public class FileCache<Result extends Serializable> extends CacheBase<Result>{

    /**
     * Every FileCache instance, whatever its type argument, shares this one directory; only the
     * keys keep their entries apart.
     */
    private static final String cacheDirName = FileCache.class.getName();
    private File dir = null;


    public FileCache(File parnet){
        dir = new File(parnet, Md5Util.md5(cacheDirName));
        if(!dir.exists()){
            dir.mkdir();
        }
    }

    public FileCache(){
        this(new File(AdUrls.getCacheDir()));
    }

    public long lastModified(String fileName){
    	// A result of 0 means no file, so a caller computing now minus this value gets an age of
    	// the whole epoch, which counts as stale.
    	long lastModified = 0;
    	if(canAccess(dir)){
    		File cacheFile = new File(dir, Md5Util.md5(fileName));
    		if(cacheFile.exists()){
    			lastModified = cacheFile.lastModified();
    		}
    	}
    	return lastModified;
    }

    public Result read(String fileName){
        Result result = null;
        if(canAccess(dir)){
            File cacheFile = new File(dir,Md5Util.md5(fileName));
            if(cacheFile.exists()){
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                try {
                    fis = new FileInputStream(cacheFile);
                    ois = new ObjectInputStream(fis);
                    // The cast is unchecked, so a stored object of another type fails only where
                    // the caller uses it.
                    result = (Result) ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    try {
                        if(ois != null){
                            ois.close();
                        }
                        if(fis != null){
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public void write(String fileName,Result result){
        File cacheFile = new File(dir,Md5Util.md5(fileName));

        if(!cacheFile.exists()){
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        if(canAccess(cacheFile)){
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            FileLock lock = null;
            
            try {
            	fos = new FileOutputStream(cacheFile);
            	// tryLock does not wait: if the lock is held elsewhere it returns null, and this
            	// write is skipped.
            	lock = fos.getChannel().tryLock();
            	if(lock != null){
            		oos = new ObjectOutputStream(fos);
            		oos.writeObject(result);
            		oos.flush();
            		lock.release();
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    if(oos != null){
                        oos.close();
                    }
                    if(fos != null){
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    private boolean canAccess(File file) {
		// The target must be both readable and writable, or read, write and lastModified all act
		// as if it were absent.
		return file.canRead() && file.canWrite();
	}

}
