/*
 * Inserts carousel advert entries into channel list data and asks for their materials to be
 * preloaded. The pid sequence in carouselPids is paired slot by slot with the 1-based list
 * positions in carouselPositions. carouselGaps is filled once in the static block and holds the
 * distance from each slot to the next. insertCarouselAds continues the sequence after the last ad
 * already in a list, insertRefreshAds picks slots and pids from a refresh type, and
 * insertAdsAtPositions fills slots from the start of the sequence. Each inserted entry carries
 * only its pid, ad flag and carousel type, and its pid is registered with AdPendingTracker.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CarouselAdsHelper {
    //插入一个广告
    private static final int[] oneSlotPositions = {
            5,
    };

    private static final int[] tenSlotPositions = {
            10,
    };

    //插入两个广告
    private static final int[] bothSlotPositions = {
            5,
            10,
    };
    //广告的id
    public static final String[] carouselPids = {
            "10000250",
            "10000100",
            "10000252",
            "10000254",
            "10000151",
            "10000152",
            "10000153",
            "10000154",
            "10000155",
            "10000156",
    };

    //列表轮播广告位置设定
    public static final int[] carouselPositions = {
            5, 10, 15, 20, 30, 40, 50, 70, 85, 100,
    };

    //carouselPositions 中相邻两个位置的差值(如 10-5=5, 30-20=10)
    public static int[] carouselGaps;

    static {
        // The array has one entry per position but the loop stops one short, so the last gap stays
        // 0; the gaps are 5, 5, 5, 10, 10, 10, 20, 15, 15, 0.
        carouselGaps = new int[carouselPositions.length];
        for (int i = 0; i < carouselPositions.length - 1; i++) {
            carouselGaps[i] = (carouselPositions[i + 1] - carouselPositions[i]);
        }
    }

    /**
     * 预加载列表轮播广告
     */
    public static void preloadCarouselAdvs() {
        // Joins every carousel pid with commas and no trailing comma for one preload request; the
        // last index assumes carouselPids is non-empty.
        StringBuilder sbPids = new StringBuilder();
        int last = carouselPids.length - 1;
        for (int i = 0; i < last; i++) {
            sbPids.append(carouselPids[i]).append(",");
        }
        sbPids.append(carouselPids[last]);
        Map<String, String> sequenceParams = new HashMap<>();
        sequenceParams.put("select", "recommendCarouselAdvsPreload");
        sequenceParams.put("position", sbPids.toString());
        AdvertManager.request(sequenceParams, null);
    }


    /**
     * 插入列表轮播广告
     * 在列表中最后一条广告之后,按位置间隔继续插入后续的轮播广告实体类
     *
     * @param list 插入的列表集合
     */
    public static void insertCarouselAds(ArrayList<ChannelItemBean> list) {
        // Scans from the end, so only the last ad in the list counts; with no ad, pid stays empty
        // and the list is left unchanged.
        String pid = "";
        int lastAdPosition = -1;
        for (int i = list.size() - 1; i >= 0; i--) {
            ChannelItemBean item = list.get(i);
            if (item.isAd()) {
                pid = item.getPid();
                lastAdPosition = i;
                break;
            }
        }
        if (!TextUtils.isEmpty(pid)) {
            // A pid outside the sequence keeps the array length here and is past the end after the
            // increment, so nothing is inserted; after the last pid in the sequence there is also
            // nothing to add.
            int idx = carouselPids.length;
            for (int i = 0; i < carouselPids.length; i++) {
                if (carouselPids[i].equals(pid)) {
                    idx = i;
                    break;
                }
            }
            idx++;
            // Example: the last ad is 10000250 at index 4 in a 20-item list, so idx becomes 1 and
            // the first new ad goes at 4 + 5 = 9.
            if (idx < carouselPids.length && lastAdPosition + carouselGaps[idx - 1] <= list.size()) {
                for (int i = idx; i < carouselPids.length; i++) {
                    // Each step adds the gap to the index of the ad just inserted, which already
                    // counts that insertion, so the next ad goes at 9 + 5 = 14 in the now 21-item
                    // list; the loop stops at the first index at or past the end.
                    lastAdPosition = lastAdPosition + carouselGaps[i - 1];
                    if (lastAdPosition >= list.size()) {
                        return;
                    }
                    ChannelItemBean bean = new ChannelItemBean();
                    bean.setPid(carouselPids[i]);
                    bean.setType(StatisticUtil.ArticleType.LIST_CAROUSEL_ADV.getAbbreviation());
                    AdPendingTracker.getInstance().addPendingMoreAd(bean.getPid());
                    bean.setAd(true);
                    bean.recordCarouselAccess(true);
                    list.add(lastAdPosition, bean);
                }
            }
        }
    }

    public static void insertRefreshAds(ChannelListUnits values) {
        final ArrayList<ChannelItemBean> items = (ArrayList<ChannelItemBean>) values.getData();
        if (items != null && !items.isEmpty()) {
            final int refreshType = values.getDownRefreshTime();
            // Only refresh types 1 to 5, 7, 9 and 10 get ads; slotPositionsFor and pidsForRefresh
            // return null for any other value.
            if (isRefreshType(refreshType)) {
                final int[] slotPositions = slotPositionsFor(refreshType);
                final String[] pids = pidsForRefresh(refreshType);
                if (slotPositions != null && pids != null && slotPositions.length == pids.length) {
                    for (int i = 0; i < slotPositions.length; i++) {
                        // Slots are 1-based. For type 1, 10000250 goes at index 4 and 10000100 at
                        // index 9, which already counts the first ad; an index equal to the size
                        // appends.
                        int position = slotPositions[i] - 1;
                        if (position <= items.size()) {
                            ChannelItemBean item = new ChannelItemBean();
                            item.setPid(pids[i]);
                            item.setType(StatisticUtil.ArticleType.LIST_CAROUSEL_ADV.getAbbreviation());
                            item.setAd(true);
                            AdPendingTracker.getInstance().addPendingMoreAd(item.getPid());
                            item.recordCarouselAccess(true);
                            items.add(position, item);
                        }
                    }
                }
            }
        }
    }

    public static void insertAdsAtPositions(ChannelListUnits values) {
        final ArrayList<ChannelItemBean> items = (ArrayList<ChannelItemBean>) values.getData();
        if (items != null && !items.isEmpty()) {
            String lastAdvId = null;
            // lastAdvId stays null, so null is recorded on values and pidsAfter starts from the
            // first pid.
            values.recordLastDownAdvId(lastAdvId);
            int itemCount = items.size();
            String[] pids = pidsAfter(lastAdvId, itemCount);
            if (pids != null && pids.length > 0) {
                for (int i = 0; i < pids.length; i++) {
                    ChannelItemBean item = new ChannelItemBean();
                    item.setPid(pids[i]);
                    item.setAd(true);
                    item.setType(StatisticUtil.ArticleType.LIST_CAROUSEL_ADV.getAbbreviation());
                    AdPendingTracker.getInstance().addPendingMoreAd(item.getPid());
                    item.recordCarouselAccess(true);
                    // Later indices already count the ads inserted before them; pidsAfter returns
                    // only as many pids as the list can hold this way.
                    items.add(carouselPositions[i] - 1, item);
                }
            }
        }
    }

    private static boolean isRefreshType(final int refreshType) {
        return (refreshType >= 1 && refreshType <= 5) || refreshType == 7 || refreshType == 9 || refreshType == 10;
    }

    private static int[] slotPositionsFor(final int refreshType) {
        int[] positions = null;
        switch (refreshType) {
            case 1:
            case 2:
                positions = bothSlotPositions;
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 10:
                positions = tenSlotPositions;
                break;
            case 9:
                positions = oneSlotPositions;
                break;
        }
        return positions;
    }

    private static String[] pidsForRefresh(final int refreshType) {
        String[] pids = null;
        switch (refreshType) {
            case 1:
                pids = new String[]{
                        "10000250",
                        "10000100",
                };
                break;
            case 2:
                pids = new String[]{
                        "10000252",
                        "10000254",
                };
                break;
            case 3:
                pids = new String[]{
                        "10000151",
                };
                break;
            case 4:
                pids = new String[]{
                        "10000152",
                };
                break;
            case 5:
                pids = new String[]{
                        "10000153",
                };
                break;
            case 7:
                pids = new String[]{
                        "10000154",
                };
                break;
            case 9:
                pids = new String[]{
                        "10000155",
                };
                break;
            case 10:
                pids = new String[]{
                        "10000156",
                };
                break;
        }
        return pids;
    }

    /**
     * Returns null when the list has fewer than 4 items and cannot reach the first slot.
     */
    private static String[] pidsAfter(final String lastAdvertId, final int itemCount) {
        String[] pids = null;
        if (itemCount >= 0 && itemCount >= carouselPositions[0] - 1) {
            int length = 1;
            for (int i = 1; i < carouselPositions.length; i++) {
                // Slot i is reachable when itemCount + i > carouselPositions[i] - 1, since i ads
                // already sit before it. Example: 12 items pass slot 0 (4) and slot 1 (10 - 1 = 9)
                // but not slot 2 (15 - 2 = 13), giving length 2.
                if (itemCount >= carouselPositions[i] - i) {
                    length++;
                } else {
                    break;
                }
            }
            pids = new String[length];
            int lastAdvIndex = 0;
            // An id not in the sequence leaves the array length; a match on the first pid leaves
            // 0, which takes the same path as no id.
            if (!TextUtils.isEmpty(lastAdvertId)) {
                lastAdvIndex = carouselPids.length;
                for (int i = 0; i < carouselPids.length; i++) {
                    if (carouselPids[i].equals(lastAdvertId)) {
                        lastAdvIndex = i;
                        break;
                    }
                }
            }
            // Takes the pids following the last id and cuts the array short when the sequence runs
            // out; an unknown id gives an empty array.
            if (lastAdvIndex != 0) {
                int len = pids.length;
                for (int i = 0; i < length; i++) {
                    lastAdvIndex = (lastAdvIndex + 1);
                    if (lastAdvIndex < carouselPids.length) {
                        int index = lastAdvIndex % carouselPids.length;
                        pids[i] = carouselPids[index];
                    } else {
                        len = i;
                        break;
                    }
                }
                if (len < pids.length) {
                    pids = Arrays.copyOf(pids, len);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    pids[i] = carouselPids[i];
                }
            }
        }
        return pids;
    }
}
