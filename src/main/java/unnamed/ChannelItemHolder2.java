/*
 * Row view holder for one media account in a video channel list. It shows the account's picture,
 * name, follower count and host, plus up to two recent programmes. bindData fills the views,
 * reports up to three exposures, and tags the clickable areas with the bean; the click listeners
 * read that bean back to open the account or a programme. statisticChannel is shared between
 * bindData and the programme listeners, so a click uses the value from the latest bind.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.video_module.domain.WeMediaBean;
import com.tortemex.news2.video_module.model.WeMediaList;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class ChannelItemHolder2 extends VideoItemHolder2 {
    public GalleryListRecyclingImageView icon;
    public TextView name;
    public TextView subscribeCount;
    public TextView host;
    public Button subscribeButton;
    public TextView topDate;
    public TextView topText;
    public TextView bottomDate;
    public TextView bottomText;
    public View bottomLayout;
    public View topLayout;
    public View programmerLayout;

    /**
     * Written by bindData and read by the top and bottom click listeners.
     */
    String statisticChannel = "";

    /**
     * Inflates the row without attaching it to parent and tags it with this holder, so the holder
     * can be recovered from the view.
     */
    public ChannelItemHolder2(ViewGroup parent) {
        super();
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_module_video_channel_list_item, parent, false);
        itemView.setTag(this);
        initViews();
    }

    private void initViews() {
        View view = itemView;
        icon = findView(view, R.id.channel_programmer_icon);
        name = findView(view, R.id.channel_programmer_name);
        subscribeCount = findView(view, R.id.channel_programmer_subscribe_count);
        host = findView(view, R.id.channel_programmer_host);
        subscribeButton = findView(view, R.id.channel_subscript);

        topDate = findView(view, R.id.channel_title_top_date);
        topText = findView(view, R.id.channel_title_top_text);

        bottomDate = findView(view, R.id.channel_title_bottom_date);
        bottomText = findView(view, R.id.channel_title_bottom_text);

        topLayout = findView(view, R.id.top_title_layout);
        bottomLayout = findView(view, R.id.bottom_title_layout);

        programmerLayout = findView(view, R.id.programmer_layout);
        // Each listener reads the WeMediaBean from its view's tag. Until bindData sets that tag it
        // is null and the click is ignored. onClickEventExit is called on every path, to pair with
        // onClickEventEnter.
        programmerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                WeMediaBean weMediaBean = (WeMediaBean) v.getTag();
                if (weMediaBean == null) {
                   NBSActionInstrumentation.onClickEventExit();
                   return;
                }
                // Copies the account fields into a list entity before the detail screen is opened
                // with it.
                WeMediaList.WeMediaListEntity entity = new WeMediaList.WeMediaListEntity();
                entity.setWeMediaID(weMediaBean.weMediaID);
                entity.setName(weMediaBean.name);
                entity.setHeadPic(weMediaBean.headPic);
                entity.setDesc(weMediaBean.desc);
                entity.setFollowed(weMediaBean.followed);
                entity.setFollowNo(weMediaBean.followNo);
                IntentNavigator.openWeMediaDetail(v.getContext(), entity);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                WeMediaBean weMediaBean = (WeMediaBean) v.getTag();
                // The top area opens the first programme; a missing or empty list ends the click.
                if (weMediaBean == null || weMediaBean.bodyList == null || weMediaBean.bodyList.isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                List<WeMediaBean.BodyListBean> list = weMediaBean.bodyList;
                // fromBodyItem reads memberItem, so the first programme must have one.
                VideoItemInfo info = ClickInfoFactory.fromBodyItem(list.get(0), statisticChannel);
                IntentNavigator.openVideoDetail(v.getContext(), info, null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                WeMediaBean weMediaBean = (WeMediaBean) v.getTag();
                // The bottom area needs at least two programmes and opens the second.
                if (weMediaBean == null || weMediaBean.bodyList == null || weMediaBean.bodyList.size() <2) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                List<WeMediaBean.BodyListBean> list = weMediaBean.bodyList;
                VideoItemInfo info = ClickInfoFactory.fromBodyItem(list.get(1), statisticChannel);
                IntentNavigator.openVideoDetail(v.getContext(), info, null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Resets every display value to empty, fills them from bean when present, then sets text,
     * visibility and tags. A null bean shows an empty row with the follow icon and reports no
     * exposure.
     */
    public void bindData(WeMediaBean bean, int position, String channelStatistic) {
        this.statisticChannel = channelStatistic;

        String headPic = "";
        String channelName = "";
        String count = "";


        String firstTitle = "";
        String firstDate = "";

        String secondTitle = "";
        String secondDate = "";

        String programmeNames = "";
        // Each row owns three exposure positions: the account at position*3 and its two programmes
        // at the next two. Example: position 4 gives "12_0", "13_0" and "14_0".
        int firstPosition = position * 3;
        String docId = "";
        if (bean != null) {
            headPic = bean.headPic;
            channelName = bean.name;
            count = bean.followNo;
            count = TextFormatUtil.formatWanCount(count);
            // Every ".0" is removed from the formatted count; for example, "3.0" becomes "3".
            count = count.replace(".0", "");

            programmeNames = bean.owner;

            List<WeMediaBean.BodyListBean> list = bean.bodyList;
            // The account itself is reported under its weMediaID before any programme.
            NormalExposure.Builder exposure = NormalExposure.newNormalExposure()
                    .addDocID("video_" + bean.weMediaID)
                    .addPosition(firstPosition + "_" + 0)
                    .addChannelStatistic(channelStatistic)
                    .addEditorType("editor");
            exposure.start();

            int listSize = 0;
            // listSize is assigned inside the condition so the second-programme check below can
            // reuse it; it stays 0 for a null list.
            if (list != null && (listSize = list.size()) > 0) {

                WeMediaBean.BodyListBean firstBean = list.get(0);
                if (firstBean != null) {

                    firstTitle = firstBean.title;
                    if (firstBean.memberItem != null) {
                        // DateUtil.extractDate keeps the text between the first "-" and the first
                        // space, and gives "" for empty or unreadable input.
                        firstDate = DateUtil.extractDate(firstBean. memberItem.createDate);
                        docId = firstBean.memberItem.guid;
                    }
                    // A first programme without memberItem is reported as "video_" with no id
                    // appended.
                    exposure = NormalExposure.newNormalExposure()
                            .addDocID("video_" + docId)
                            .addPosition((firstPosition + 1) + "_" + 0)
                            .addChannelStatistic(channelStatistic)
                            .addEditorType("editor");
                    exposure.start();
                }
            }

            if (listSize >= 2) {
                WeMediaBean.BodyListBean secondBean = list.get(1);
                if (secondBean != null) {

                    secondTitle = secondBean.title;
                    // docId is cleared so that a second programme without memberItem does not
                    // reuse the first programme's guid.
                    docId = "";
                    if (secondBean.memberItem != null) {
                        secondDate = DateUtil.extractDate(secondBean.memberItem.createDate);
                        docId = secondBean.memberItem.guid;
                    }
                    exposure = NormalExposure.newNormalExposure()
                            .addDocID("video_" + docId)
                            .addPosition((firstPosition + 2) + "_" + 0)
                            .addChannelStatistic(channelStatistic)
                            .addEditorType("editor");
                    exposure.start();
                }
            }
        }

        bindThreeFourImage(icon, headPic);
        name.setText(channelName);
        // A count is shown with the 关注 suffix only when it is non-empty and not "0".
        subscribeCount.setText(!TextUtils.isEmpty(count) && !count.equals("0") ? count + "关注" : "");
        host.setText(programmeNames);
        // An empty owner clears the label; otherwise the owner is shown after the 主持人 prefix.
        host.setText(TextUtils.isEmpty(programmeNames) ? "" : "主持人：" + programmeNames);

        topDate.setText(firstDate);
        topDate.setVisibility(TextUtils.isEmpty(firstDate) ? View.GONE : View.VISIBLE);
        topText.setText(firstTitle);
        topText.setVisibility(TextUtils.isEmpty(firstTitle) ? View.GONE : View.VISIBLE);
        // Each title area hides when its title is empty, and a hidden area receives no clicks.
        topLayout.setVisibility(TextUtils.isEmpty(firstTitle) ? View.GONE : View.VISIBLE);

        bottomDate.setText(secondDate);
        bottomDate.setVisibility(TextUtils.isEmpty(secondDate) ? View.GONE : View.VISIBLE);
        bottomText.setText(secondTitle);
        bottomText.setVisibility(TextUtils.isEmpty(secondTitle) ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(TextUtils.isEmpty(secondTitle) ? View.GONE : View.VISIBLE);
        //返回是否订阅
        if (bean != null && bean.followed == 1) {//已订阅
            // A followed value of exactly 1 shows the followed icon, with a night variant; any
            // other value shows the follow icon.
            subscribeButton.setBackgroundResource(AppConfig.isNightMode? R.drawable.icon_followed_night
                :R.drawable.icon_followed_normal);
        } else {//订阅
            subscribeButton.setBackgroundResource(R.drawable.icon_follow_normal);
        }
        // All four click targets carry the same bean, the subscribe button included.
        subscribeButton.setTag(bean);
        programmerLayout.setTag(bean);
        topLayout.setTag(bean);
        bottomLayout.setTag(bean);
    }

}
