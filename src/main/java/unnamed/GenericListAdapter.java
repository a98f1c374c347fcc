/*
 * List adapter whose rows describe themselves: each AdapterItem supplies its enabled state, view
 * type, layout resource and rendering. bindView also passes each item the shared click listener
 * and the current category string.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;

public class GenericListAdapter<T extends AdapterItem> extends
        ListAdapter2<T> {
    Context context4;
    private String category = "";
    private Channel channel;
    public GenericListAdapter(Context context, Channel channel) {
        super(context);
        this.context4 = context;
        this.channel = channel;
    }
    public GenericListAdapter(Context context){
        this(context,null);
    }
    @Override
    public boolean isEnabled(int position) {
        return ((AdapterItem) getItem(position)).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        // Android list adapters need every view type to lie from 0 to this count minus one, so
        // AdapterItem types must be below 93.
        return 93;
    }

    @Override
    public int getItemViewType(int position) {
        return ((AdapterItem) getItem(position)).getItemViewType();
    }

    @Override
    protected int getLayoutId(int position) {
        return ((AdapterItem) getItem(position)).getResource();
    }

    @Override
    protected void bindView(int position, View convertView) {
        ((AdapterItem) getItem(position)).renderConvertView(context4,convertView,position,getCategory());
        ((AdapterItem) getItem(position)).setConvertViewClickListener(listener);
    }

    public String getCategory() {
        return category;
    }

    /**
     * Also records the current page as "video_" plus the category, so "hot" gives "video_hot".
     */
    public void setCategory(String category) {
        this.category = category;
        IfengNewsApp.getInstance().getPageRecorder().setCurrentPage("video_"+this.category);
    }

    public void setItemClickListener(AdapterItem.ConvertViewClickListener listener){
        this.listener = listener;
    }
    private AdapterItem.ConvertViewClickListener listener;

}
