/*
 * Keeps an in-memory list of recent reading records and turns it into a "lastDoc" request
 * parameter, with records joined by '|'. The list holds at most 20 records, and the oldest is
 * dropped when a new one would go past that. For video, a new record is added only when its play
 * time is greater than the one stored for that channel, and then the old record is removed. The
 * singleton is created lazily, and its list exists only if the application instance was there at
 * that moment.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 用户最近观看的记录
 */
public class UserReadRecord {

    /**
     * Double-checked locking; it works because the instance field is volatile.
     */
    public static UserReadRecord getInstance() {
        if (instance == null) {
            synchronized (UserReadRecord.class) {
                if (instance == null) {
                    instance = new UserReadRecord();
                }
            }
        }
        return instance;
    }

    private static volatile UserReadRecord instance;

    /**
     * 最近的记录，最多 20 条，作为 lastDoc 参数发送。
     */
    private LinkedList<String> records;

    /**
     * 添加一条记录（append 模式）。
     */
    public boolean addRecord(String docId, String channelId, String contentType, String playtime, String sequence, String extra) {
        // Append mode skips the replace step, so earlier records for the channel stay unless the
        // video rule removes one.
        return addRecordWithMode(docId, channelId, contentType, playtime, sequence, extra, "append");
    }

    /**
     * 添加一条记录,并指定mode
     *
     * @param replace 为 "replace" 时，先删除同时包含 channelId 和 extra 的记录
     */
    public boolean addRecordWithMode(String docId, String channelId, String contentType, String playtime, String sequence, String extra, String replace) {
        // Returns true only when a record was added. An empty channelId adds nothing. In "replace"
        // mode, records containing both channelId and extra are removed first.
        boolean result = false;

        if (TextUtils.isEmpty(channelId)) {
            AppLogger2.debug(UserReadRecord.class.getSimpleName(), "this channel need not record.");
        } else {
            if ("replace".equals(replace)) {
                removeMatching(records, channelId, extra);
            }
            // A video record is skipped when its play time is "0" or when shouldReplaceRecord
            // returns false. For a stored play time of 30, a new time of 20 is skipped; 45 removes
            // the old record and appends the new one. Other content types are always added.
            if (!TextUtils.isEmpty(contentType) && "video".equals(contentType) &&
                    (!TextUtils.isEmpty(playtime) && "0".equals(playtime)
                            || !shouldReplaceRecord(records, channelId, playtime))) {
            } else {
                String record = StringUtil.createUserReadRecordBy(docId, channelId, playtime, sequence, extra);
                trimAndAdd(records, record, 20);
                result = true;
            }
        }

        return result;
    }

    /**
     * The list holds up to the given capacity. Adding to a full list of 20 removes the oldest
     * entry at the head, and the new one goes at the tail, so the size stays 20.
     */
    private void trimAndAdd(LinkedList<String> list, String str, int capacity) {
        if (list.size() >= capacity) {
            list.remove(0);
        }
        list.add(str);
    }

    /**
     * Both tests check whether each value is a substring of the whole record string.
     */
    private void removeMatching(LinkedList<String> recordList, String findString, String extra) {
        if (recordList == null || recordList.size() == 0 || TextUtils.isEmpty(findString)) {
            return;
        }
        Iterator<String> iterator = recordList.iterator();
        while (iterator.hasNext()) {
            String items = iterator.next();
            if (!TextUtils.isEmpty(items) && items.contains(findString) && items.contains(extra)) {
                iterator.remove();
            }
        }
    }

    /**
     * Finds the first record that contains channelId and splits into exactly five comma-separated
     * fields, and reads field 2 as the stored play time. A larger new play time removes that
     * record and returns true. An equal or smaller one, or a parse error, returns false. If no
     * record matches, it returns true.
     */
    private boolean shouldReplaceRecord(LinkedList<String> recordList, String channelId, String playtime) {
        Iterator<String> iterator = recordList.iterator();
        while (iterator.hasNext()) {
            String items = iterator.next();
            if (TextUtils.isEmpty(items) || !items.contains(channelId)) {
                continue;
            }
            String[] contents = items.split(",");
            if (contents == null || contents.length != 5) {
                continue;
            }
            try {
                int existCount = Integer.parseInt(contents[2]);
                if (Integer.parseInt(playtime) > existCount) {
                    iterator.remove();
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Only the first matching record is removed.
            break;
        }
        return true;
    }

    /**
     * Joins all records with '|' for the lastDoc parameter.
     */
    public String getRecordParams() {
        // Works on a copy of the list. An empty list gives the placeholder ",,," from buildParams,
        // not an empty string.
        ArrayList<String> strings = new ArrayList<>();
        strings.addAll(records);
        String result = buildParams(strings);

        if (TextUtils.isEmpty(result)) {
            result = "";
        }

        return result;
    }

    /**
     * Joins the entries with '|': ["a", "b", "c"] gives "a|b|c".
     */
    private String buildParams(ArrayList<String> srcList) {
        if (srcList.isEmpty()) {
            return ",,,";
        }

        int size = srcList.size();

        StringBuilder str = new StringBuilder();
        for (int i = 0; i < size - 1; i++) {
            str.append(srcList.get(i)).append("|");
        }
        str.append(srcList.get(size - 1));

        String result = str.toString();

        AppLogger2.debug("UserReadedSinglton", "build params = " + result);
        return result;
    }

    /**
     * Apart from requiring a non-null channel, this gives the same map as getRecordMap; it returns
     * null when the channel is null or lastDoc is empty.
     */
    public HashMap<String, String> getChannelParams(Channel channel) {
        HashMap<String, String> params = null;
        if (null != channel) {
            String lastDoc = getRecordParams();
            if (!TextUtils.isEmpty(lastDoc)) {
                params = new HashMap<>();
                params.put("lastDoc", lastDoc);
            }
        }
        return params;
    }

    public HashMap<String, String> getRecordMap() {
        HashMap<String, String> params = null;
        String lastDoc = getRecordParams();
        if (!TextUtils.isEmpty(lastDoc)) {
            params = new HashMap<>();
            params.put("lastDoc", lastDoc);
        }

        return params;
    }

    /**
     * The record list is created only when the application instance exists; otherwise a debug
     * message is logged.
     */
    private UserReadRecord() {
        if (IfengNewsApp.getInstance() == null) {
            AppLogger2.debug(UserReadRecord.class.getSimpleName(), "how could you save user readed record while app is not running.");
        } else {
            records = new LinkedList<>();
        }
    }
}
