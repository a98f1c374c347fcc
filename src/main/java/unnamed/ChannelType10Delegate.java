package unnamed;

import com.tortemex.news2.R;

/**
 * Hot-sell row with a strip of images (adapter type 10): title, tags and comment count over up
 * to three thumbnails; a tap opens the item. It binds as the one-image row does, in its own layout.
 */
public class ChannelType10Delegate extends ChannelType9Delegate {

    @Override
    public int getLayoutResId() {
        return R.layout.hot_sell_slide;
    }
}
