/*
 * Row holder for a video group header: a group title, one programme with its big image, media name
 * and time, an ad tag and a more button. bind takes the first bean of the list, fills the views
 * and tags the clickable parts with it. The more button forwards to a listener set from outside.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.video_module.domain.HomeVideoBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class ProgrammeTitleHolder extends VideoItemHolder2 {

    private TextView title;
    private TextView weMediaName;
    private TextView tag;
    private TextView programTime;
    private TextView programTitle;
    private GalleryListRecyclingImageView icon;
    private TextView moreButton;
    private View container;
    /**
     * Set through setMoreClickListener; while it is null, taps on more do nothing.
     */
    private View.OnClickListener moreClickListener;

    public ProgrammeTitleHolder(ViewGroup parent) {
        super();
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_module_video_home_list_item_title, parent, false);
        itemView.setTag(this);
        initViews();
    }

    private void initViews() {
        View container = itemView;
        title = findView(container, R.id.home_video_group_title);
        weMediaName = findView(container, R.id.home_video_we_media);
        tag = findView(container, R.id.home_video_tag);
        icon = findView(container, R.id.channel_programmer_icon);
        programTitle = findView(container, R.id.home_video_program_title);
        programTime = findView(container, R.id.home_video_program_time);
        moreButton = findView(container, R.id.home_video_more);
        this.container = findView(container, R.id.channel_programmer_container);

        // The programme title and the container each get their own HomeVideoClickListener.
        programTitle.setOnClickListener(new HomeVideoClickListener());
        this.container.setOnClickListener(new HomeVideoClickListener());
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (moreClickListener != null) {
                    moreClickListener.onClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only the first bean is used. A null or empty list leaves every text empty, hides the ad tag,
     * reports nothing and tags the views with null.
     */
    public void bind(List<HomeVideoBean> list, int position, String channelStatistic) {
        HomeVideoBean bean = null;
        String titleText = "";
        String weMediaNameText = "";
        String iconUrl = "";
        String programTimeText = "";
        String programTitleText = "";
        String groupId = "";
        if (list != null && !list.isEmpty()) {
            bean = list.get(0);
            titleText = bean.groupTitle;
            weMediaNameText = bean.wemediaName;
            iconUrl = bean.programmeIcon;
            programTimeText = bean.createTime;
            programTitleText = bean.title;
            groupId = bean.groupId;
        }

        weMediaName.setText(weMediaNameText);
        // An empty icon url shows the big 16:9 placeholder.
        bindBigImage(icon, iconUrl);
        programTime.setText(programTimeText);
        programTitle.setText(programTitleText);
        title.setText(titleText);

        bindAdTag(tag, bean);

        // The more button shows only when the bean has a group id.
        moreButton.setVisibility(TextUtils.isEmpty(groupId)? View.GONE : View.VISIBLE);

        weMediaName.setVisibility(TextUtils.isEmpty(weMediaNameText)? View.GONE : View.VISIBLE);
        // programTime follows whether the media name is empty, not whether its own text is.
        programTime.setVisibility(TextUtils.isEmpty(weMediaNameText)? View.GONE : View.VISIBLE);
        container.setTag(bean);
        programTitle.setTag(bean);
        moreButton.setTag(bean);

        // Always reported as the left item, so its position ends in "_0".
        reportExposure(bean, position, channelStatistic, true);

        // The channel statistic sits under each view's own id, beside the bean in the default tag.
        programTitle.setTag(programTitle.getId(), channelStatistic);
        container.setTag(container.getId(), channelStatistic);
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }
}
