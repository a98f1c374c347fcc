/*
 * Builds the parts of a vote share and opens a ShareDialogWithAds with them. The parts are a link
 * template chosen by view type and filled with the vote id, a text line from one item's percentage
 * and title, a prefixed poll title, and an image list. topVoteItem picks the item with the most
 * votes, and that item can be passed to share.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.vote.entity.VoteItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class VoteShareUtil {

    public static String buildShareContent(final VoteItemInfo info) {
        // For example, nump 62.5 and title "Yes" give 62.5%的人选择"Yes"。 followed by a trailing
        // space.
        return info.getNump() + "%的人选择\"" + info.getTitle() + "\"。 ";
    }

    public static String buildPollTitle(String topic){
        return "星河民调" + ":" + topic;
    }

    public static void share(Context context,String topic, VoteItemInfo info,String imgUrl,int viewType) {
        ShareMessageHandler messageHandler = new ShareMessageHandler(context);
        // share reads the vote id for the link and nump and title for the text, so info must be
        // non-null.
        ShareDialogWithAds dialog = new ShareDialogWithAds(context, messageHandler,
                VoteShareUtil.getShareTemplate(info.getVoteid(),viewType),
                VoteShareUtil.buildShareContent(info), VoteShareUtil.buildPollTitle(topic),
                VoteShareUtil.toSingleList(imgUrl), null, StatisticUtil.StatisticPageType.vote,
                BaseShareUtil.ArticleType.vote, "");
        dialog.showDialog(context);
    }

    public static String getShareTemplate(String voteId,int viewtype) {
        String template = "";
        // View type 3 and any unknown type use AppConfig.cityNameByGps as the format string, and
        // type 4 uses AppConfig.districtName. The vote id fills the placeholder in either one.
        switch (viewtype) {
        case 3:
            template = AppConfig.cityNameByGps;
            break;
        case 4:
            template = AppConfig.districtName;
            break;
        default:
            template = AppConfig.cityNameByGps;
            break;
        }
        return String.format(template, voteId);
    }

    public static ArrayList<String> toSingleList(String str) {
        ArrayList<String> list = new ArrayList<String>();
        // A null or empty URL gives an empty list rather than a list holding one blank entry.
        if (!TextUtils.isEmpty(str)) {
            list.add(str);
        }
        return list;
    }

    public static VoteItemInfo topVoteItem(ArrayList<VoteItemInfo> itemInfoList) {
        VoteItemInfo top = null;
        // Null or empty input returns null.
        if (itemInfoList != null && itemInfoList.size() != 0) {
            // Sorting a copy leaves the order of the caller's list untouched.
            ArrayList<VoteItemInfo> temp = new ArrayList<VoteItemInfo>();
            temp.addAll(itemInfoList);
            // Sorts descending by vote count parsed as an integer, so a non-numeric count throws
            // NumberFormatException. Ties compare as 0 and Collections.sort is stable, so the
            // earliest tied top item wins, e.g. counts [5, 9, 9] return the item at index 1.
            Collections.sort(temp, new Comparator<VoteItemInfo>() {
                @Override
                public int compare(VoteItemInfo infoA, VoteItemInfo infoB) {
                    int result = 0;
                    if (Integer.valueOf(infoA.getVotecount()) > Integer.valueOf(infoB.getVotecount())) {
                        result = -1;
                    } else if (Integer.valueOf(infoA.getVotecount()) < Integer.valueOf(infoB.getVotecount())) {
                        result = 1;
                    }
                    return result;
                }
            });
            top = temp.get(0);
            temp.clear();
        }
        return top;
    }
}
