package unnamed;

import android.view.View;

import com.tortemex.news2.bean.Channel;

/**
 * A block that a channel list shows above or among its items (focus pictures, hot lists...): it is
 * handed its unit of data and told when to show, hide, pause and resume.
 */
public interface ChannelTabView {

    void setVisible(boolean visible);

    boolean isVisible();

    void setData(Object data, Channel channel, boolean isPreload);

    void setChangeCityListener(View.OnClickListener clickListener);

    void onResume();

    void onPause();
}
