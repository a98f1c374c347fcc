package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.BeautyItemBean;

/**
 * List of the beauty channel: every row is a beauty item drawn by the beauty renderer.
 */
public class BeautyItemAdapter extends ListAdapter2<BeautyItemBean> {

    private final Channel channel;
    private final BeautyItemRenderer renderer = new BeautyItemRenderer();

    public BeautyItemAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
    }

    @Override
    public int getLayoutId(int position) {
        return renderer.getLayoutResId();
    }

    @Override
    public void bindView(int position, View view) {
        renderer.bindView(context, view, position, getItem(position), channel);
    }
}
