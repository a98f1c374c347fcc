/*
 * Shows a grid of token pictures keyed by 1-based position strings: picInfos gives each slot's red
 * and gray image URLs, and counts gives each slot a number. A slot whose count is above zero shows
 * the red picture with the number as a badge; any other slot shows the gray one with no badge. The
 * loading placeholder and the failure image follow the same color choice.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.IfengTokenBean;
import com.tortemex.news2.widget.NetWorkImageView;

import java.util.HashMap;
import java.util.Map;

public class TokenGridAdapter extends RecyclerView.Adapter<TokenGridAdapter.TokenViewHolder> {

    private Context context;

    private Map<String, IfengTokenBean.PicInfo> picInfos = new HashMap<>();
    private Map<String, Integer> counts = new HashMap<>();

    public TokenGridAdapter(Context context) {
        this.context = context;
    }

    public void setPicInfos(Map<String, IfengTokenBean.PicInfo> picInfos) {
        // A null map becomes empty. setCounts does not call notifyDataSetChanged(), so new counts appear only on the
        // next bind.
        this.picInfos = picInfos == null ? new HashMap<String, IfengTokenBean.PicInfo>() : picInfos;
        notifyDataSetChanged();
    }

    public void setCounts(Map<String, Integer> counts) {
        this.counts = counts == null ? new HashMap<String, Integer>() : counts;
    }

    @Override
    public int getItemCount() {
        // The item count is the size of picInfos, and binding reads keys "1" up to that size, so
        // the map is expected to hold exactly those keys.
        return picInfos.size();
    }

    @Override
    public void onBindViewHolder(TokenViewHolder holder, int position) {
        holder.countView.setVisibility(View.INVISIBLE);
        // Declared final because the anonymous image target below reads it.
        final boolean hasCount;
        // Example: position 0 reads key "1". If counts maps "1" to 3, the red URL loads and the
        // badge shows 3; a missing or 0 entry gives the gray URL and a hidden badge.
        String pos = String.valueOf(position + 1);
        int count = counts != null && counts.get(pos) != null ? counts.get(pos) : 0;
        IfengTokenBean.PicInfo picInfo = picInfos.get(pos);
        hasCount = count > 0;
        String url;
        if (hasCount) {
            url = picInfo.getRed();
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(count));
        } else {
            url = picInfo.getGray();
            holder.countView.setVisibility(View.INVISIBLE);
        }
        holder.picView.loadUrl(url, new ImageLoader2.FadeImageTarget() {
            @Override
            public void showPlaceholder(ImageView image) {
                if (hasCount) {
                    image.setImageResource(R.drawable.tag_token_state_loading_red);
                } else {
                    image.setImageResource(R.drawable.tag_token_state_loading_gray);
                }
            }

            @Override
            public void showFailed(ImageView image) {
                if (hasCount) {
                    image.setImageResource(R.drawable.tag_token_state_fail_red);
                } else {
                    image.setImageResource(R.drawable.tag_token_state_fail_gray);
                }
            }
        });
    }

    @Override
    public TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root, so the layout root's layout_ attributes are not applied.
        View view = View.inflate(context, R.layout.user_center_ifeng_token_gridview_item, null);
        return new TokenViewHolder(view);
    }

    static class TokenViewHolder extends RecyclerView.ViewHolder {

        TextView countView;
        NetWorkImageView picView;

        public TokenViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.im_ifeng_token_num_user_center);
            picView = (NetWorkImageView) itemView.findViewById(R.id.im_ifeng_token_user_center);
        }
    }
}
