/*
 * A base class for ad-loading Callables; create maps the "select" parameter to a concrete
 * subclass. It returns null when the map is null, the key is missing or the value is not
 * recognized. The constructor ignores the map, so each subclass reads its own parameters.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.Callable;

public abstract class AdTask<Result> implements Callable<Result> {

	public static AdTask<?> create(Map<String, String> params) {
		AdTask<?> adTask = null;
		// Matching is an exact, case-sensitive string comparison, e.g. "preload" does not select
		// PreLoadTask.
		if (params != null && params.containsKey("select")) {
			String select = params.get("select");
			if ("preLoad".equals(select)) {
				adTask = new PreLoadTask(params);
			} else if ("adPosition".equals(select)) {
				adTask = new SingleAdRequest(params);
			} else if ("thumb".equals(select)) {
				adTask = new ThumbTask(params);
			} else if ("adPositions".equals(select)) {
				adTask = new MultiAdRequest(params);
			} else if ("adCarousel".equals(select)) {
				adTask = new AdCarouselTask(params);
			} else if ("adPreloadCarousel".equals(select)) {
				adTask = new AdPreloadCarouselTask(params);
			} else if ("recommendCarouselAdvsPreload".equals(select)) {
				adTask = new RecommendAdvsPreloadTask(params);
			}
		}
		return adTask;
	}

	public AdTask(Map<String, String> parms) {
	}
}
