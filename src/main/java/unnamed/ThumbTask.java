/*
 * Returns image bytes for the "imgUrl" parameter, reading the file cache keyed by that URL first
 * and fetching and caching the bytes on a miss.
 */
package unnamed;

import java.util.Map;

class ThumbTask extends AdTask<byte[]> {
	private FileCache<byte[]> cache = null;
	private Map<String, String> params = null;

	@Override
	public byte[] call() throws Exception {
		return loadThumb();
	}

	public ThumbTask(Map<String, String> params) {
		super(params);
		this.params = params;
		cache = new FileCache<byte[]>();
	}

	public byte[] loadThumb() throws Exception {
		String imgUrl = params.get("imgUrl");
		// A missing imgUrl returns null without touching the cache or the network.
		if (imgUrl == null)
			return null;
		byte[] data = cache.read(imgUrl);
		if (data == null) {
			data = CryptoUtil.fetchBytes(imgUrl);
			// A null fetch result is not cached, so the next call tries the network again.
			if (data != null)
				cache.write(imgUrl, data);
		}
		return data;
	}

}
