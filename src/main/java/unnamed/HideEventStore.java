/*
 * Remembers which feed ids the user hid, each with the time it was hidden, in a HashMap held in
 * memory and serialized to a file in the app's private files directory. The map is loaded lazily
 * on first use; markHidden and removeExpired then write the whole map back and make it the cache.
 * Entries stay hidden until removeExpired drops those at least a day old; isNotHidden itself
 * ignores age.
 */
package unnamed;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HideEventStore {

    private static HideEventStore instance;
    private HashMap<String, Long> cache;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private final long expireMillis = 24 * 60 * 60 * 1000;




    public HideEventStore() {
    }

    public static HideEventStore getInstance() {
        if (instance == null)
            instance = new HideEventStore();
        return instance;
    }


    public boolean isNotHidden(String feedId) {
        HashMap<String, Long> cache = getCache();
        return !cache.containsKey(feedId);
    }

    /**
     * Hiding an id again overwrites its timestamp, restarting its one-day window.
     */
    public void markHidden(String id) {
        Long hideTimestamp = System.currentTimeMillis();
        final HashMap<String, Long> map = getCache();
        map.put(id, hideTimestamp);
        saveToFile(map);

    }


    private File getStoreFile() {
        return IfengNewsApp.getInstance().getFileStreamPath("ifeng.fresh.hideevents.dat");
    }


    private HashMap<String, Long> getCache() {
        if (cache == null)
            cache = loadFromFile();
        return cache;
    }


    private HashMap<String, Long> loadFromFile() {

        HashMap<String, Long> map = null;
        // Both file methods lock on the same interned string literal, so a load and a save never
        // overlap. A missing file or unreadable content yields an empty map, which is how the
        // first run starts.
        synchronized ("FreshHideEventsUtil") {
            try {
                FileInputStream in = new FileInputStream(getStoreFile());
                try {
                    map = (HashMap<String, Long>) new ObjectInputStream(in).readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    map = new HashMap<String, Long>();
                } finally {
                    in.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                map = new HashMap<String, Long>();
            }
        }
        return map;

    }


    private void saveToFile(final HashMap<String, Long> map) {
        synchronized ("FreshHideEventsUtil") {
            try {
                ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(getStoreFile()));
                try {
                    os.writeObject(map);
                    os.flush();
                } finally {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The cache is replaced even if writing failed, so memory can hold entries the file lacks
        // until the next successful save.
        this.cache = map;
    }


    public void removeExpired() {

        HashMap<String, Long> cache = getCache();
        Iterator<Map.Entry<String, Long>> iterator = cache.entrySet().iterator();
        long currentMills = System.currentTimeMillis();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            long timestamp = entry.getValue();
            // Iterator.remove avoids ConcurrentModificationException; an entry hidden at time T is
            // dropped once now reaches T + 86,400,000.
            if (currentMills - timestamp >= expireMillis)
                iterator.remove();
        }
        saveToFile(cache);
    }

}
