/*
 * Static helpers for a two-tab live page (live and chat). They cover tab titles, types and
 * indices, the API URL for live info, and a live state of 0 (upcoming), 1 (live) or 2 (ended) that
 * other methods map to text, colours and icons. scheduleAlarm and cancelAlarm build the same
 * package-scoped broadcast PendingIntent from an aid, so one call can set a reminder and the other
 * can remove it. startUpload runs an UploadTask that splits one file into temporary parts in the
 * background and hands the part beans to a callback on the main thread.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.photo_text_live.entity.PhotoTextUploadTaskBean;
import com.tortemex.news2.util.StatisticUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SportsLiveUtil {

    /**
     * Indexed by tab position, in step with TYPES and with getLiveTabIndex()/getChatTabIndex().
     */
    private static final String[] TITLES = { "直播", "聊天" };
    private static final String[] TYPES = { "live", "chat" };
    /**
     * Indexed by the live state from getTimeStatus: 0, 1, 2.
     */
    private static final String[] STATES = { "即将开始", "直播中...", "已结束" };

    /**
     * 获取title
     */
    public static String[] getTitles() {
        return TITLES;
    }

    /**
     * 查询Fragment类型
     */
    public static String getTypeName(int fragmenPosition) {
        // Out-of-range positions fall back to 0 and log an error; for example, 5 gives "live".
        int pos = fragmenPosition;
        if (pos < 0 || pos >= TYPES.length) {
            pos = 0;
            AppLogger2.error(SportsLiveUtil.class.getSimpleName(), "error fragmen position");
        }
        return TYPES[pos];
    }

    /**
     * 获取tabCount
     */
    public static int getTitleCount() {
        return TITLES.length;
    }

    /**
     * 判断是否为直播tab
     */
    public static boolean isLiveTab(int position) {
        return position == getLiveTabIndex() ? true : false;
    }

    /**
     * 获取直播tab位置
     */
    public static int getLiveTabIndex() {
        return 0;
    }

    /**
     * 判断是否为聊天tab
     */
    public static boolean isChatTab(int position) {
        return position == getChatTabIndex() ? true : false;
    }

    /**
     * 获取聊天tab位置
     */
    public static int getChatTabIndex() {
        return 1;
    }

    /**
     * 获取图文直播数据接口
     */
    public static String getLrInfoUrl(String lrId) {
        // An empty or null lrId throws before the URL is built.
        if (TextUtils.isEmpty(lrId)) throw new NullPointerException("error lrid");
        return AppConfig.urlFollowApi + "getlrinfo2?lr_id=" + lrId;
    }
    
    /**
     * 根据索引获取统计的RecordAction
     */
    public static StatisticUtil.StatisticRecordAction getRecordAction(int index) {
        // Indices other than 0 and 1 return null.
        StatisticUtil.StatisticRecordAction action = null;
        switch (index) {
        case 0:
            action = StatisticUtil.StatisticRecordAction.lv;
            break;
        case 1:
            action = StatisticUtil.StatisticRecordAction.chat;
            break;
        }
        
        return action;
    }

    /**
     * 根据当前时间获取直播流状态
     */
    public static int getTimeStatus(long current, long startTime, long endTime) {
        // Returns 1 from startTime up to but not including endTime, 2 once current reaches
        // endTime, and 0 before the start.
        return current >= startTime && current < endTime ? 1 : current >= endTime ? 2 : 0;
    }

    /**
     * 根据直播流状态获取日间和夜间模式下文字颜色
     */
    public static int getTextColor(int state, boolean isNight) {
        // States outside 0..2 fall through to return 0 in both day and night mode.
        if (isNight) {
            switch (state) {
            case 0:
            case 2:
                return 0xff888888;
            case 1:
                return 0xff018057;
            }
        } else {
            switch (state) {
            case 0:
            case 2:
                return 0xffffffff;
            case 1:
                return 0xff2bdda4;
            }
        }
        return 0;
    }

    /**
     * 根据直播流状态获取文字提示文案
     */
    public static String getStateText(int state) {
        // Only the upper bound is checked here; a negative state throws from the array access
        // itself.
        if (state >= STATES.length) throw new ArrayIndexOutOfBoundsException("error state");
        return STATES[state];
    }

    /**
     * 根据直播流状态获取状态icon
     */
    public static int getStateIcon(int state, boolean isVideo) {
        // Returns -1 for upcoming or ended and a drawable for live; any other state reaches the
        // final return 0.
        if (isVideo) {
            switch (state) {
            case 0:
            case 2:
                return -1;
            case 1:
                return R.drawable.tag_live_state_on_live_video;
            }
            
        } else {
            switch (state) {
            case 0:
            case 2:
                return -1;
            case 1:
                return R.drawable.tag_live_state_on_live_text;
            }
        }
        return 0;
    }
    
    /**
     * 判断时间流是否在当前时间之后
     */
    public static boolean isAfterNow(long startTime) {
        return startTime > System.currentTimeMillis();
    }

    /**
     * 添加闹铃
     */
    public static boolean scheduleAlarm(Context context, String aid, String title, String type, long startTime) {
        boolean isSuccess = false;
        // Nothing is scheduled and false is returned unless context, aid, type and a positive
        // startTime are all present; title may be null.
        if (context != null && !TextUtils.isEmpty(aid) && !TextUtils.isEmpty(type) && startTime > 0) {
            
            // 组装notification需要的Bundle
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putString("type", type);
            bundle.putString("aid", aid);
            
            // 组装Intent
            Intent it = new Intent("action.com.ifeng.news2.sportslive.message");
            it.setPackage("com.tortemex.news2");   // 指定接收方包名，防止被别的应用响应
            it.putExtra("extra.com.ifeng.news2.push.bundle", bundle);   // 把bundle作为参数传递给广播接收者
            
            // 以aid作为广播id
            int notifyId = 0;
            // PendingIntent matching uses the request code plus the intent's action and package,
            // not its extras. So the same aid always maps to the same alarm, and
            // FLAG_CANCEL_CURRENT replaces an earlier one. A non-numeric aid falls back to 0, so
            // all such aids share one slot.
            try {
                notifyId = Integer.parseInt(aid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            PendingIntent pi = PendingIntent.getBroadcast(context, notifyId, it, PendingIntent.FLAG_CANCEL_CURRENT);
            
            // 设置闹铃
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The reminder fires 300000 ms, five minutes, before the start; for example, a start
            // of 1,000,000 gives 700,000.
            long time = startTime - 300000;
            // From KitKat on, set() may be deferred or batched, so setExact keeps the time exact
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, time, pi);
            }
            // Each successful schedule also records a suborder statistic for the aid.
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.suborder)
                    .addId(aid)
                    .builder()
                    .runStatistics();
            isSuccess = true;
        }
        return isSuccess;
    }
    
    /**
     * 取消闹铃
     */
    public static boolean cancelAlarm(Context context, String aid) {
        boolean isSuccess = false;
        // Rebuilds the same action, package and request code as scheduleAlarm, so the resulting
        // PendingIntent matches the scheduled one; the bundle content does not affect the match.
        if (context != null && !TextUtils.isEmpty(aid)) {
            
            // 组装notification需要的Bundle
            Bundle bundle = new Bundle();
            bundle.putString("aid", aid);
            
            // 组装Intent
            Intent it = new Intent("action.com.ifeng.news2.sportslive.message");
            it.setPackage("com.tortemex.news2");   // 指定接收方包名，防止被别的应用响应
            it.putExtra("extra.com.ifeng.news2.push.bundle", bundle);   // 把bundle作为参数传递给广播接收者
            
            // 以aid作为广播id
            int notifyId = 0;
            try {
                notifyId = Integer.parseInt(aid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            PendingIntent pi = PendingIntent.getBroadcast(context, notifyId, it, PendingIntent.FLAG_CANCEL_CURRENT);
            
            // 取消闹铃
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Removes any alarm whose PendingIntent matches this one; returns true even if none
            // was set.
            am.cancel(pi);
            isSuccess = true;
        }
        return isSuccess;
    }

    public interface UploadCallback {
        void onUploadResult(Map<String, PhotoTextUploadTaskBean> needUploadBeans, String firstKey, String fileId);
    }

    public static void startUpload(Map<String, String> filePaths, UploadCallback callback) {
        // A null or empty map only logs an error, and the callback is never called.
        if (null != filePaths && !filePaths.isEmpty()) {
            UploadTask task = new UploadTask(filePaths, callback);
            task.execute();
        } else {
            AppLogger2.error(SportsLiveUtil.class.getSimpleName(), "error file path.");
        }
    }

    static class UploadTask extends AsyncTask<String, String, Boolean> {

        private String filePath;
        private String fileId;
        private String firstKey;
        private Map<String, String> filePaths;
        private Map<String, PhotoTextUploadTaskBean> beans;
        private UploadCallback callback;

        /**
         * Only the first key in the map's iteration order is kept, with its path; buildUploadBeans
         * reads no other entry.
         */
        public UploadTask(Map<String, String> filePaths, UploadCallback callback) {
            this.callback = callback;
            this.filePaths = filePaths;
            Iterator<String> iterator = filePaths.keySet().iterator();
            if (iterator.hasNext()) {
                String key = iterator.next();
                this.filePath = filePaths.get(key);
                firstKey = key;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The Boolean result is always null; the callback receives the beans field instead.
            beans = buildUploadBeans();
            return null;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            notifyCallback(result);
        }

        /**
         * Runs on the main thread from onPostExecute; callback is used without a null check, so
         * startUpload needs a non-null one.
         */
        protected void notifyCallback(Boolean result) {
            callback.onUploadResult(beans, firstKey, fileId);
            super.onPostExecute(result);
        }

        private Map<String, PhotoTextUploadTaskBean> buildUploadBeans() {
            Map<String, PhotoTextUploadTaskBean> uploadBeans = new HashMap<>();
            
            // An entry keyed "audio[0][src]" is not split: it gets one bean with only its path,
            // and fileId stays null for the callback.
            if ("audio[0][src]".equals(firstKey)) {
                PhotoTextUploadTaskBean bean = new PhotoTextUploadTaskBean();
                bean.setFilePath(filePaths.get(firstKey));
                uploadBeans.put(firstKey, bean);
            } else {
                
                int count;
                RandomAccessFile raf = null;
                try {
                    // 读取样本数据，并按文件大小确定分段数
                    File file = new File(filePath);
                    FileInputStream fis = new FileInputStream(file);
                    byte[] buffer = new byte[1024*4];
                    byte[] sampleData = null;
                    long imgSize = file.length();
                    byte[] sizeData = ByteUtils.toBytes(imgSize);
                    int fileNum;
                    // Above 0x80000 bytes (512 KiB), the first 512 KiB is the sample, and the part
                    // count is 5 under 5 MiB, 10 under 15 MiB, and 15 otherwise. For example, an 8
                    // MiB file gives 10 parts; files of 512 KiB or less always get 3.
                    if (imgSize > 0x80000) {
                        sampleData = new byte[0x80000];
                        fis.read(sampleData);
                        fileNum = 0x500000 > imgSize ? 5 : 0xf00000 > imgSize ? 10 : 15;
                    } else {
                        StringBuilder builder = new StringBuilder();
                        while ((count = fis.read(buffer)) != -1) {
                            builder.append(Arrays.toString(buffer));
                        }
                        sampleData = builder.toString().getBytes();
                        fileNum = 3;
                    }
                    fis.close();

                    // 拼接fileId
                    byte[] totalData = new byte[sampleData.length + sizeData.length];
                    System.arraycopy(sampleData, 0, totalData, 0, sampleData.length - 1);
                    System.arraycopy(sizeData, 0, totalData, sampleData.length, sizeData.length - 1);
                    // The fileId is the SHA-1 hex of the sample plus the size bytes, followed by
                    // "_" and the part count, so a 2 MiB file ends in "_5". Every part bean
                    // carries this same id.
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    md.update(totalData, 0, totalData.length);
                    fileId = ByteUtils.toHex(md.digest()) + "_" + fileNum;

                    // 待上传图片信息存入列表
                    raf = new RandomAccessFile(filePath, "r");
                    // Integer division sends the remainder to the last part, which reads to the
                    // end of the file. For example, 1,000,003 bytes in 3 parts gives offsets 0,
                    // 333,334 and 666,668, and the last part is 333,335 bytes.
                    long partSize = imgSize / fileNum;
                    long currentTime = System.currentTimeMillis();
                    byte[] partBuffer = new byte[1024];
                    for (int i = 0; i < fileNum; i++) {
                        // 将图片拆分，并生成多个临时分段图片存入本地
                        raf.seek(partSize * i);
                        FileOutputStream part = null;
                        // Each part is written beside the source file as (i+1) + "temp" +
                        // currentTime + name; for example, /dir/a.jpg at i=0 gives
                        // /dir/1temp<currentTime>a.jpg. The shared timestamp keeps parts from
                        // different runs apart.
                        String partFilePath = filePath.substring(0, filePath.indexOf(file.getName())) + (i + 1) + "temp" + currentTime + file.getName();
                        File imgTemp = new File(partFilePath);
                        try {
                            part = new FileOutputStream(imgTemp);
                            int readLength = 0;
                            while (-1 != (count = raf.read(partBuffer))) {
                                readLength += count;
                                // Parts other than the last stop once readLength reaches partSize,
                                // writing only the needed tail of the final buffer. With partSize
                                // 2500 and 1024-byte reads, the third read brings readLength to
                                // 3072, so 2500 + 1024 - 3072 = 452 bytes are written, for 2500 in
                                // total.
                                if ((fileNum - 1) == i) {
                                    part.write(partBuffer, 0, count);
                                } else if (readLength < partSize) {
                                    part.write(partBuffer, 0, count);
                                } else {
                                    part.write(partBuffer, 0, (int) (partSize + count - readLength));
                                    break;
                                }
                            }
                            part.flush();
                        } finally {
                            if (null != part) {
                                part.close();
                            }
                        }

                        // The bean is added only once this part has been written; a failed
                        // write reaches the catch below.
                        PhotoTextUploadTaskBean bean = new PhotoTextUploadTaskBean();
                        bean.setFileId(fileId);
                        bean.setFilePath(partFilePath);
                        bean.setRetryCount(0);
                        // Keys are firstKey with the part index appended, so a key "image" yields
                        // "image0", "image1" and so on; beans start with a retry count of 0.
                        uploadBeans.put(firstKey + i, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a failed part write, discards every bean, and the callback
                    // then receives null.
                    uploadBeans = null;
                } finally {
                    if (null != raf) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return uploadBeans;
        }
    }

}
