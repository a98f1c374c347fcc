/*
 * Static helpers that report whether external storage is mounted and how many bytes are free on
 * it.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils{

	public static boolean isExternalStorageMounted() {
		String sdcardState = Environment.getExternalStorageState();
		return sdcardState.equals(Environment.MEDIA_MOUNTED);
	}

	public static long getAvailableExternalStorageSize() {
		long availableSize = 0;
		File path = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(path.getPath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		// Both factors are long, so the product is computed in 64 bits: 1000 blocks of 4096 bytes
		// give 4,096,000 bytes.
		availableSize = availableBlocks * blockSize;
		return availableSize;
	}
}
