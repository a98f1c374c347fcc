package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.util.IfengRoundQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换城市列表：第一行是定位结果（定位到的附近城市，或定位状态）和“重新定位”；
 * 有最近选择的城市时第二行列出它们；其后是全部城市。
 */
public class ProvinceAdapter extends BaseAdapter implements SectionIndexer {

    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_RECENT = 1;
    private static final int TYPE_PROVINCE = 2;

    private final Context context;
    private List<IfengProvince> recommendedProvinces = new ArrayList<IfengProvince>();
    private IfengRoundQueue<String> recentCities;
    private List<IfengProvince> provinces = new ArrayList<IfengProvince>();
    private int locationStatus;
    private OnCitySelectListener onCitySelectListener;

    public ProvinceAdapter(Context context) {
        this.context = context;
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.onCitySelectListener = listener;
    }

    /** Nearby cities of the located position; the first is the located city. */
    public void setRecommendedProvinces(List<IfengProvince> provinces) {
        this.recommendedProvinces = provinces == null ? new ArrayList<IfengProvince>() : provinces;
    }

    public void setRecentCities(IfengRoundQueue<String> recentCities) {
        this.recentCities = recentCities;
    }

    public void setProvinces(List<IfengProvince> provinces) {
        this.provinces = provinces == null ? new ArrayList<IfengProvince>() : provinces;
    }

    /** The text shown while no city is located, as a string resource. */
    public void setLocationStatus(int stringRes) {
        this.locationStatus = stringRes;
        notifyDataSetChanged();
    }

    private boolean hasRecent() {
        return recentCities != null && recentCities.realSize() > 0;
    }

    private int headerCount() {
        return hasRecent() ? 2 : 1;
    }

    public boolean isProvinceItem(int position) {
        return position >= headerCount() && position - headerCount() < provinces.size();
    }

    public IfengProvince getProvince(int position) {
        return provinces.get(position - headerCount());
    }

    @Override
    public int getCount() {
        return headerCount() + provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return isProvinceItem(position) ? getProvince(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The group letters (the side bar's sections), in list order. */
    @Override
    public Object[] getSections() {
        List<String> keys = new ArrayList<String>();
        for (IfengProvince province : provinces) {
            if (province.getKey() != null) {
                keys.add(province.getKey());
            }
        }
        return keys.toArray();
    }

    /** The row of the first city in the group of the given letter, or -1 when no group has it. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < provinces.size(); i++) {
            String key = provinces.get(i).getKey();
            if (key != null && key.length() > 0 && Character.toUpperCase(key.charAt(0)) == section) {
                return i + headerCount();
            }
        }
        return -1;
    }

    /** The letter of the group the row belongs to, or 0 above the cities. */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = Math.min(position - headerCount(), provinces.size() - 1); i >= 0; i--) {
            String key = provinces.get(i).getKey();
            if (key != null && key.length() > 0) {
                return Character.toUpperCase(key.charAt(0));
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_LOCATION;
        }
        return position == 1 && hasRecent() ? TYPE_RECENT : TYPE_PROVINCE;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_PROVINCE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_PROVINCE) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : createText(Color.BLACK);
            text.setText(getProvince(position).getName());
            return text;
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        row.setPadding(padding, padding, padding, padding);
        if (type == TYPE_LOCATION) {
            bindLocationRow(row);
        } else {
            bindRecentRow(row);
        }
        return row;
    }

    private void bindLocationRow(LinearLayout row) {
        if (!recommendedProvinces.isEmpty()) {
            for (final IfengProvince province : recommendedProvinces) {
                TextView city = createText(0xff3b7ac6);
                city.setText(province.getName());
                city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCitySelectListener != null) {
                            onCitySelectListener.onLocatedCityClick(province);
                        }
                    }
                });
                row.addView(city);
            }
        } else {
            TextView status = createText(Color.GRAY);
            if (locationStatus != 0) {
                status.setText(locationStatus);
            }
            row.addView(status);
        }
        View space = new View(context);
        row.addView(space, new LinearLayout.LayoutParams(0, 0, 1));
        TextView relocate = createText(0xfff54343);
        relocate.setText("重新定位");
        relocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCitySelectListener != null) {
                    onCitySelectListener.onRelocateClick();
                }
            }
        });
        row.addView(relocate);
    }

    private void bindRecentRow(LinearLayout row) {
        TextView label = createText(Color.GRAY);
        label.setText("最近：");
        row.addView(label);
        for (int i = 0; i < recentCities.realSize(); i++) {
            final String name = recentCities.getSpecialNewestItem(i);
            if (name == null) {
                continue;
            }
            TextView city = createText(0xff3b7ac6);
            city.setText(name);
            city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCitySelectListener != null) {
                        onCitySelectListener.onRecentCityClick(name);
                    }
                }
            });
            row.addView(city);
        }
    }

    private TextView createText(int color) {
        TextView text = new TextView(context);
        int padding = dp(10);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(color);
        return text;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public interface OnCitySelectListener {
        void onLocatedCityClick(IfengProvince province);

        void onRelocateClick();

        void onRecentCityClick(String switchedCityName);
    }
}
