/*
 * Holds the views of a user row: icon, nickname, followed count, description, a CheckBox and the
 * enclosing layout. It is a plain object, not a BaseViewHolder, and fills every field in its
 * constructor, so the given view must already be inflated.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.jaltavia.view.RecyclingImageView;

public class UserHolder {

    public RecyclingImageView userIcon;
    public TextView nickName;
    public TextView followedNum;
    public TextView description;
    public CheckBox checkBox;
    public RelativeLayout userLayout;

    public UserHolder(View view) {
        userLayout = (RelativeLayout)view.findViewById(R.id.user_layout);
        userIcon = (RecyclingImageView)view.findViewById(R.id.user_icon);
        nickName = (TextView)view.findViewById(R.id.user_nick_name);
        followedNum = (TextView)view.findViewById(R.id.user_followed_num);
        description = (TextView)view.findViewById(R.id.user_description);
        checkBox = (CheckBox)view.findViewById(R.id.check);
    }
}
