/*
 * Row holder showing two videos side by side, each with a title, image, programme name, time and
 * ad tag. bind fills both halves from the first two beans and reports an exposure for each. It
 * tags each half with its bean and the channel statistic for that half's HomeVideoClickListener.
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

import java.util.List;

public class ProgrammePicHolder extends VideoItemHolder2 {

    private GalleryListRecyclingImageView leftIcon;
    private TextView leftText;
    private TextView leftProgramName;
    private TextView leftProgramTime;
    private TextView leftTag;
    private View leftContainer;

    private GalleryListRecyclingImageView rightIcon;
    private TextView rightText;
    private TextView rightProgramName;
    private TextView rightProgramTime;
    private TextView rightTag;
    private View rightContainer;

    public ProgrammePicHolder(ViewGroup parent) {
        // Inflated without attaching to parent; the holder is stored as the row's tag.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_module_video_home_list_item_pic, parent, false);
        itemView.setTag(this);
        initViews();
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    private void initViews() {
        View container = itemView;
        leftIcon = findView(container, R.id.channel_programmer_left_icon);
        leftText = findView(container, R.id.channel_programmer_left_text);
        leftTag = findView(container, R.id.channel_programmer_left_tag);
        rightIcon = findView(container, R.id.channel_programmer_right_icon);
        rightText = findView(container, R.id.channel_programmer_right_text);
        rightTag = findView(container, R.id.channel_programmer_right_tag);

        leftProgramName = findView(container, R.id.home_video_program_name_left);
        rightProgramName = findView(container, R.id.home_video_program_name_right);

        leftProgramTime = findView(container, R.id.home_video_program_time_left);
        rightProgramTime = findView(container, R.id.home_video_program_time_right);

        leftContainer = findView(container, R.id.channel_programmer_left_container);
        rightContainer = findView(container, R.id.channel_programmer_right_container);

        // Each half gets its own HomeVideoClickListener instance; what a click opens depends on
        // the tags set in bind.
        leftContainer.setOnClickListener(new HomeVideoClickListener());
        rightContainer.setOnClickListener(new HomeVideoClickListener());
    }

    /**
     * list must hold at least two non-null beans, because elements 0 and 1 are read without checks
     * and their fields are dereferenced.
     */
    public void bind(List<HomeVideoBean> list, int position, String channelStatistic) {
        HomeVideoBean left = list.get(0);
        HomeVideoBean right = list.get(1);
        bindLeft(left, position, channelStatistic);
        // Both halves share the row position, and reportExposure tells them apart by side; for
        // example, row 2 gives "3_0" on the left and "3_1" on the right.
        bindRight(right, position, channelStatistic);
    }

    private void bindRight(HomeVideoBean bean, int position, String channelStatistic) {
        rightText.setText(bean.title);
        // An empty icon url shows the medium 16:9 placeholder instead.
        bindImage(rightIcon, bean.programmeIcon);
        rightProgramName.setText(bean.wemediaName);
        rightProgramTime.setText(bean.createTime);

        bindAdTag(rightTag, bean);

        rightProgramName.setVisibility(TextUtils.isEmpty(bean.wemediaName)? View.GONE : View.VISIBLE);
        // The time's visibility follows wemediaName, not createTime, so the name and time lines
        // show or hide together.
        rightProgramTime.setVisibility(TextUtils.isEmpty(bean.wemediaName)? View.GONE : View.VISIBLE);

        rightContainer.setTag(bean);
        // Keyed setTag needs a resource id as its key, and the container's own id serves. The bean
        // and the statistic therefore live in separate tag slots.
        rightContainer.setTag(rightContainer.getId(), channelStatistic);

        reportExposure(bean, position, channelStatistic, false);
    }

    private void bindLeft(HomeVideoBean bean, int position, String channelStatistic) {

        leftText.setText(bean.title);
        bindImage(leftIcon, bean.programmeIcon);

        leftProgramName.setText(bean.wemediaName);
        leftProgramTime.setText(bean.createTime);

        bindAdTag(leftTag, bean);

        leftProgramName.setVisibility(TextUtils.isEmpty(bean.wemediaName)? View.GONE : View.VISIBLE);
        leftProgramTime.setVisibility(TextUtils.isEmpty(bean.wemediaName)? View.GONE : View.VISIBLE);

        leftContainer.setTag(bean);
        leftContainer.setTag(leftContainer.getId(), channelStatistic);

        // Reported as the left item, so its position ends in "_0".
        reportExposure(bean, position, channelStatistic, true);
    }
}
