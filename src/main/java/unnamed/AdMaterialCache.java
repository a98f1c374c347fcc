/*
 * Process-wide, lazily created store of ad material lists keyed by string, held in an
 * access-ordered LinkedHashMap that evicts the least recently used key beyond 45 entries. Callers
 * fill a key with cacheMaterials, cacheMaterialsIfEmpty or prependMaterials and consume it one
 * item at a time with pollMaterial, which also records the taken ad in AdPendingTracker. Every
 * public method is synchronized on the instance, so reads, order-changing gets and evictions
 * happen one at a time.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdMaterialCache {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile AdMaterialCache instance = null;

    // Access-ordered map that drops the least recently used key once more than 45 are held
    private Map<String, ArrayList<AdMaterial>> materialsByKey = new LinkedHashMap<String, ArrayList<AdMaterial>>(50,
            0.75f, true) {
        @Override
        protected boolean removeEldestEntry(java.util.Map.Entry<String, ArrayList<AdMaterial>> eldest) {
            return size() > 45;
        }
    };

    private AdMaterialCache() {
    }

    public static AdMaterialCache getInstance() {
        if (instance == null) {
            synchronized (AdMaterialCache.class) {
                if (instance == null) {
                    instance = new AdMaterialCache();
                }
            }
        }
        return instance;
    }


    /**
     * Stores the caller's list itself, not a copy, so later polls remove items from that same
     * list; an empty key or a null or empty list is ignored and leaves any existing entry.
     */
    public synchronized void cacheMaterials(String key, ArrayList<AdMaterial> materials) {
        if (TextUtils.isEmpty(key) || materials == null || materials.isEmpty())
            return;
        materialsByKey.put(key, materials);
    }


    public synchronized boolean hasMaterials(String key) {
        if (!TextUtils.isEmpty(key)) {
            return materialsByKey.containsKey(key) && materialsByKey.get(key) != null
                    && !materialsByKey.get(key).isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Unlike cacheMaterials, this accepts a null or empty list, and it replaces an existing entry
     * only when that entry is null or empty.
     */
    public synchronized void cacheMaterialsIfEmpty(String key, ArrayList<AdMaterial> materials) {
        if (TextUtils.isEmpty(key))
            return;
        if (materialsByKey.containsKey(key)) {
            ArrayList<AdMaterial> list = materialsByKey.get(key);
            if (list == null || list.isEmpty()) {
                materialsByKey.put(key, materials);
            }
        } else {
            materialsByKey.put(key, materials);
        }
    }


    /**
     * New items go ahead of the existing ones, so they are polled first, e.g. existing [c] plus
     * [a, b] gives [a, b, c]; if the key holds nothing, the given list becomes the entry.
     */
    public synchronized void prependMaterials(String key, ArrayList<AdMaterial> materials) {
        if (TextUtils.isEmpty(key))
            return;
        ArrayList<AdMaterial> list = materialsByKey.get(key);
        if (list != null && !list.isEmpty()) {
            list.addAll(0, materials);
        } else {
            materialsByKey.put(key, materials);
        }
    }


    public synchronized AdMaterial pollMaterial(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        List<AdMaterial> materials = materialsByKey.get(key);
        if (materials != null && !materials.isEmpty()) {
            AdMaterial material = materials.remove(0);
            AdPendingTracker.getInstance().addPendingAd(material.getAdId());
            return material;
        }
        return null;
    }

    /**
     * Answers from the head item only, the one pollMaterial would return next; an empty key or an
     * empty or missing list gives false.
     */
    public synchronized boolean needsMoreAd(String key) {
        if (!TextUtils.isEmpty(key)) {
            List<AdMaterial> list = materialsByKey.get(key);
            if (list != null && !list.isEmpty()) {
                return list.get(0).isNeedGetMoreAd();
            }
        }
        return false;
    }

}
