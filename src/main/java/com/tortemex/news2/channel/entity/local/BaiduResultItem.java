/*
 * Renders one location search result as a list row and records the chosen place when the row is
 * tapped. getView fills the title, subtitle and optional icon. The title goes through
 * getTitleWithFuzzy, which colours the current fuzzy text red inside it. On click, the item's
 * latitude, longitude and name are copied into static fields of FreshNewsFragment, which every
 * instance shares, and are also written to the app's cache manager. setFuzzy must be called before
 * the row is bound for the highlight to show, because getView reads fuzzy on every bind.
 */
package com.tortemex.news2.channel.entity.local;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.AbsListItem;
import com.tortemex.news2.channel.entity.LocalDataInterface;
import com.tortemex.news2.fragment.FreshNewsFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BaiduResultItem extends AbsListItem<LocalDataInterface> {


    /**
     * Starts as an empty string, so titles render plainly until setFuzzy gives a non-empty query.
     * A null value is also treated as empty, because TextUtils.isEmpty checks for null.
     */
    private String fuzzy = ""; // 模糊匹配的内容

    public BaiduResultItem(LocalDataInterface localData, Handler handler) {
        super(localData, handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The three values are written before isLocationSelected is set to true, so the flag is
        // raised only after the coordinates and name are in place.
        FreshNewsFragment.selectedLat = getData().getLat();
        FreshNewsFragment.selectedLng = getData().getLng();
        FreshNewsFragment.selectedLocationName = getData().getLocationName();
        FreshNewsFragment.isLocationSelected = true;
        // The arguments go in the order longitude, latitude, name, which is not the order of the
        // static fields above.
        IfengNewsApp.getInstance().getDataManager().getCacheManager().putString(getData().getLng(),getData().getLat(),getData().getLocationName());
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only when its tag is this ViewHolder. A view without that tag
        // is inflated again.
        if (null != convertView && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // The layout id comes from the data, so any layout used here must contain the title,
            // sub_title and icon ids.
            convertView = LayoutInflater.from(parent.getContext()).inflate(getData().getResId(), parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        }
        getTitleWithFuzzy(holder.title);
        holder.subTitle.setText(getData().getSubTitle());
        // Both branches set the visibility, because a recycled view keeps whatever state its
        // previous row left.
        if (getData().isShowIcon()) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView subTitle;
        ImageView icon;
    }


    @Override
    public int getItemViewType() {
        return getData().getItemType();
    }

    public String getFuzzy() {
        return fuzzy;
    }

    public void setFuzzy(String fuzzy) {
        this.fuzzy = fuzzy;
    }

    /**
     * 实现text的模糊匹配（红色显示）
     */
    public void getTitleWithFuzzy(TextView tv) {

        //如果fuzzy的字段为空，则不处理
        if (TextUtils.isEmpty(fuzzy)) {
            tv.setText(getData().getTitle());
        } else {
            //先判断在标题中有没有包含模糊的语料
            if (getData().getTitle().contains(fuzzy)) {
                String fuzzyHight = getFormatFurry();
                Log.d("122", " - " + getData().getTitle().replace(fuzzy, fuzzyHight));
                tv.setText(Html.fromHtml(getData().getTitle().replace(fuzzy, fuzzyHight)));
            } else {
                //如果在标题中没有匹配的fuzzy数据，则不处理
                tv.setText(getData().getTitle());
            }

        }

    }

    //高亮指定的fuzzy数据数据 包裹在html标签中
    private String getFormatFurry() {
        // Wraps only the fuzzy text in a red font tag. The fuzzy text is inserted as it is, with
        // no escaping.
        StringBuilder fuzzyHight = new StringBuilder();
        fuzzyHight.append("<font color=\"#ff0000\">");
        fuzzyHight.append(fuzzy);
        fuzzyHight.append("</font>");

        return fuzzyHight.toString();
    }
}
