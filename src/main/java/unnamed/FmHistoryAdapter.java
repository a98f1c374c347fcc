/*
 * Lists audio play-history records in one layout, handing each row to a fresh HistoryBinder along
 * with the channel field.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioRecordItem;
import com.tortemex.news2.bean.Channel;

public class FmHistoryAdapter extends ListAdapter2<AudioRecordItem> {

    /**
     * Not assigned in this class; code in the package may set it, and the binder receives it as
     * is, null included.
     */
    Channel channel;
    
    public FmHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(int position, View v) {
        HistoryBinder binder = new HistoryBinder();
        binder.bindView(context, v, position, getItem(position), channel);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.channel_list_fm_history;
    }
}
