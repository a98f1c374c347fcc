/*
 * Shows a grid of badges. The item count comes from the picture-info map, and each cell looks up
 * the key position+1 in both the picture map and the count map. A badge with a count above zero is
 * lit: it shows its count and loads the red picture URL. Otherwise the count is hidden and the
 * gray URL loads. Each cell first shows a loading drawable in the matching color, and switches to
 * a failure drawable of that color if Glide reports a load error. Only setTokenInfos refreshes the
 * list, so counts set afterwards appear only on the next redraw.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.IfengTokenPicInfo;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Function:个人中心奖章列表适配器
 */

public class UserCenterTokenGridViewAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Keyed by the 1-based position as a string; a key with no entry counts as zero.
     */
    private Map<String, Integer> tokenNumbers = new HashMap<>();
    /**
     * The grid shows size() cells and reads keys "1" through size(), so a map of n entries needs
     * exactly those keys for every cell to find its info.
     */
    private Map<String, IfengTokenPicInfo> tokenInfos = new HashMap<>();

    public UserCenterTokenGridViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null map becomes empty. The list is not redrawn here, so call this before setTokenInfos
     * for the counts to show on the next bind.
     */
    public void setTokenNumbers(Map<String, Integer> tokenNumbers) {
        if (tokenNumbers == null) {
            tokenNumbers = new HashMap<>();
        }
        this.tokenNumbers = tokenNumbers;
    }

    /**
     * A null map becomes empty and gives zero cells; then the whole list is redrawn.
     */
    public void setTokenInfos(Map<String, IfengTokenPicInfo> tokenInfos) {
        this.tokenInfos = tokenInfos;
        if (this.tokenInfos == null) {
            this.tokenInfos = new HashMap<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tokenInfos.size();
    }

    @Override
    public TokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateTokenView(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTokenView((TokenViewHolder) holder, position);
    }

    public TokenViewHolder inflateTokenView(ViewGroup parent, int viewType){
        View tokenView = View.inflate(context, R.layout.user_center_ifeng_token_gridview_item, null);
        return new TokenViewHolder(tokenView);
    }

    public void bindTokenView(final TokenViewHolder holder, int position) {
        holder.numberText.setVisibility(View.INVISIBLE);
        // Position 0 maps to key "1" and position 4 to key "5".
        String key = String.valueOf(position + 1);
        // A missing map or a missing entry gives 0, which leaves the badge gray. For example,
        // counts {"1":3} light only the first cell, showing 3.
        int tokenNumber = tokenNumbers != null && tokenNumbers.get(key) != null ? tokenNumbers.get(key) : 0;
        IfengTokenPicInfo tokenPicInfo = tokenInfos.get(key);
        // 判断是否点亮
        final boolean active = tokenNumber > 0;
        // 获取图片Url
        String url = active ? tokenPicInfo.getRed() : tokenPicInfo.getGray();
        // 配置奖章数字
        if (active) {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText(String.valueOf(tokenNumber));
        } else {
            holder.numberText.setVisibility(View.INVISIBLE);
        }
        // 使用Glide配置奖章图标, 如果失败显示默认图标
        if (active) {
            // The placeholder color matches the badge state, so the cell is not blank while the
            // image loads.
            holder.pictureView.setImageResource(R.drawable.tag_token_state_loading_red);
        } else {
            holder.pictureView.setImageResource(R.drawable.tag_token_state_loading_gray);
        }
        holder.pictureView.loadImage(url, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                if (active) {
                    holder.pictureView.setImageResource(R.drawable.tag_token_state_fail_red);
                } else {
                    holder.pictureView.setImageResource(R.drawable.tag_token_state_fail_gray);
                }
                // Returning false leaves Glide to notify the target as usual, after the fallback
                // drawable has been set.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into the view itself.
                return false;
            }
        });
    }

    /**
     * Holds the count label and the badge image, each looked up once per inflated cell.
     */
    static class TokenViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        GalleryListRecyclingImageView pictureView;

        public TokenViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.im_ifeng_token_num_user_center);
            pictureView = (GalleryListRecyclingImageView) itemView.findViewById(R.id.im_ifeng_token_user_center);
        }
    }
}
