/*
 * Binds one text-module row of a channel list from a ChannelItemBean, and quietly does nothing for
 * any other data. The title shows only when it is non-empty, and the introduction view is always
 * hidden. A topic menu with non-empty text becomes a visible link that opens the menu's URL as a
 * web extension through DeepLinkRouter. createViewHolder and bindItem route through createHolder
 * and bindTextModule, so the holder passed to bindItem must be the TopicViewHolder built here.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.TopicMenu;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class TextModuleAdapter extends ChannelListDelegate {

    @Override
    public void bindItem(Context context, View convertView, BaseViewHolder viewHolder, int pos, Object data, Channel channel) {
        bindTextModule(context, convertView, (TopicViewHolder) viewHolder, pos, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.text_module_new;
    }

    public TopicViewHolder createHolder(View convertView) {
        return new TopicViewHolder(convertView);
    }

    public void bindTextModule(Context context, View convertView, TopicViewHolder holder, int pos, Object data, Channel channel) {

        // Non-bean data leaves the recycled row exactly as its previous bind left it.
        if (data == null || !(data instanceof ChannelItemBean)) {
            return;
        }
        ChannelItemBean itemBean = (ChannelItemBean) data;
        if (!TextUtils.isEmpty(itemBean.getTitle())) {
            holder.titleView.setText(itemBean.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        // Hidden on every bind, so text from a row type that used it never shows here.
        holder.introductionView.setVisibility(View.GONE);
        TopicMenu menu = itemBean.getmTopicMenuContent();
        // The link needs both a menu and non-empty text; a menu with a URL but empty text still
        // takes the else branch.
        if (menu != null && !TextUtils.isEmpty(menu.getTxt())) {
            holder.adTitleView.setVisibility(View.VISIBLE);
            holder.adTitleView.setText(menu.getTxt());
            // The listener captures this bind's menu and context, and a later bind of the same
            // view replaces it.
            holder.adTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Extension extension = new Extension();
                    extension.setType("web");
                    extension.setUrl(menu.getUrl());
                    DeepLinkRouter.startExtension(context, extension);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // Text is cleared as well as hidden, so a recycled row keeps no stale menu label.
            holder.adTitleView.setText(null);
            holder.adTitleView.setVisibility(View.GONE);
        }
    }

}
