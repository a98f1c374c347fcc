package unnamed;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the ad service for the ads of a local channel's ad site and hands their materials to the
 * channel's ad header.
 */
public class AdMaterialLoader {

    public static void load(final Fragment fragment, Channel channel, final HeaderAdapter adapter) {
        if (fragment == null || channel == null || TextUtils.isEmpty(channel.getAdSite())
                || !(adapter instanceof LocalAdHeaderAdapter)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("select", "adPosition");
        params.put("position", channel.getAdSite());
        AdvertManager.request(params, new AdvertManager.Callback2<PlutusBean>() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onSuccess(PlutusBean bean) {
                if (bean == null || bean.getAdMaterials() == null || !fragment.isAdded()) {
                    return;
                }
                ((LocalAdHeaderAdapter) adapter).setMaterials(new ArrayList<AdMaterial>(bean.getAdMaterials()));
                adapter.notifyDataChanged();
            }

            @Override
            public void onError(Constants.ERROR code) {
            }
        });
    }
}
