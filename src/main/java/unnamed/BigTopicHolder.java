/*
 * Holds the views of a large topic card: a header with title, a single-line tag row, a top image
 * and a "more" control with arrow. It also holds divider lines on all four sides and a delete
 * control with a spacer for when the card sits inside another module. initViews looks each view up
 * by id in the given row. clearClickListener undoes per-bind state by dropping the delete listener
 * and emptying the root.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.NetWorkImageView;

public class BigTopicHolder extends BaseViewHolder {

    // 根view
    public LinearLayout itemRoot;
    // 顶消息page+ 热度
    public LinearLayout topMsg;
    public TextView title;
    // 单行内容容器，其中含有：tag +标题 + 内容列表
    public RelativeLayout singleLineContainer;
    //顶部ad
    public NetWorkImageView topAd;
    //查看更多的按钮
    public View moreView;
    public TextView moreText;
    public ImageView moreArrow;//查看更多的箭头
    public ImageView spaceLine;
    public LinearLayout topLine;
    public LinearLayout bottomLine;
    //顶部和底部一个像素的drive line
    public ImageView topDriveLine;
    public ImageView bottomDriveLine;
    //左右竖线分割
    public LinearLayout leftLine;
    public LinearLayout rightLine;

    public TextView singleLineTag;

    //在其他模块内添加
    public Space itemSpace;
    public LinearLayout deleteWrap;
    public ImageView deleteIcon;

    public BigTopicHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View convertView) {

        // Each lookup returns null when the id is absent from the inflated layout. A cast throws
        // ClassCastException when the view found has a different class.
        itemRoot = (LinearLayout) convertView.findViewById(R.id.big_topic_item);
        topMsg = (LinearLayout) convertView.findViewById(R.id.big_topic_top_msg);
        title = (TextView) convertView.findViewById(R.id.big_topic_title);
        singleLineContainer = (RelativeLayout) convertView.findViewById(R.id.ll_big_topic_single_line_container);
        topAd = (NetWorkImageView) convertView.findViewById(R.id.big_topic_top_ad);

        // moreView stays a plain View, so any view class may carry this id.
        moreView = convertView.findViewById(R.id.big_topic_more);
        moreText = (TextView) convertView.findViewById(R.id.big_topic_more_text);
        moreArrow = (ImageView) convertView.findViewById(R.id.iv_big_topic_more_arrow);
        spaceLine = (ImageView) convertView.findViewById(R.id.space_line);
        topLine = (LinearLayout) convertView.findViewById(R.id.big_topic_top_line);
        bottomLine = (LinearLayout) convertView.findViewById(R.id.big_topic_bottom_line);

        topDriveLine = (ImageView) convertView.findViewById(R.id.big_topic_top_drive_line);
        leftLine = (LinearLayout) convertView.findViewById(R.id.big_topic_left_line);
        rightLine = (LinearLayout) convertView.findViewById(R.id.big_topic_right_line);
        bottomDriveLine = (ImageView) convertView.findViewById(R.id.big_topic_bottom_drive_line);

        singleLineTag = (TextView) convertView.findViewById(R.id.tv_big_topic_single_line_tag);

        //submodule
        deleteWrap = (LinearLayout) convertView.findViewById(R.id.normal_item_delete_wrap);
        deleteIcon = (ImageView) convertView.findViewById(R.id.iv_item_del);
        itemSpace = (Space) convertView.findViewById(R.id.space_item);

    }


    @Override
    public void clearClickListener() {
        super.clearClickListener();

        // Dropping the listener keeps a recycled card from firing the delete callback that was set
        // for its previous item.
        deleteIcon.setOnClickListener(null);

        // Removes every child of itemRoot, so whatever is added to it on the next bind starts from
        // an empty container.
        itemRoot.removeAllViews();
    }
}
