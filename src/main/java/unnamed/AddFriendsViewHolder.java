/*
 * Holds the views of one add-friends row, which can be a header, a tip or a user entry. initViews
 * tells which one it is from the ids the inflated layout contains.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.jaltavia.view.RecyclingImageView;

public class AddFriendsViewHolder extends BaseViewHolder {
    public TextView tipText;
    public RelativeLayout headLayout;
    public RecyclingImageView userHead;

    //增加用户信息
    public View contentView;
    public ImageView followIcon;
    public TextView nickName, realName, description;

    public AddFriendsViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        headLayout = (RelativeLayout) view.findViewById(R.id.addfriends_item_head);
        tipText = (TextView) view.findViewById(R.id.addfriends_tip_txt);
        userHead = (RecyclingImageView) view.findViewById(R.id.addfriends_user_head_img);
        //头部和提示控件都不存在而有头像时，此项为用户条目
        if (headLayout == null && tipText == null && userHead != null) {
            // User rows use the whole item view as their content view. For header and tip rows
            // this field and the four below stay null, so binding code has to know the row kind
            // before it uses them.
            contentView = view;
            followIcon = (ImageView) view.findViewById(R.id.addfriends_img_follow);
            nickName = (TextView) view.findViewById(R.id.addfriends_nick_name);
            realName = (TextView) view.findViewById(R.id.addfriends_real_name);
            description = (TextView) view.findViewById(R.id.addfriends_descrpe);
        }
    }
}
