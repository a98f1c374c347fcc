/*
 * Shows a paged list of the signed-in user's system messages and comment notifications, and opens
 * the matching screen when a row is tapped. The views are built in onCreate, not in onCreateView,
 * and are wrapped in a LoadableViewWrapper that also serves as the load callback. loadMore sends
 * one network request per new page, built from the uid and token read at creation. The load
 * callbacks prune duplicate entries and bind the adapter on the first load. The adapter puts a
 * fixed system-notification row at position 0 ahead of the messages in items. Tapping a message
 * row opens a screen chosen by message type and sends a request that hides the row's unread dot
 * when it succeeds.
 */
package com.tortemex.news2.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FollowAndFansActivity;
import com.tortemex.news2.activity.UserFeedsDetailActivity;
import com.tortemex.news2.bean.SupportBean;
import com.tortemex.news2.bean.UserSysMsgBean;
import com.tortemex.news2.bean.UserSysMsgBeanItem;
import com.tortemex.news2.usercenter.activity.UserCenterDetailActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.PageListView;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.ListAdapter2;
import unnamed.LoadableView;
import unnamed.MessageHelper;
import unnamed.NetworkListener;
import unnamed.ReceiverManager;
import unnamed.RequestCallback;
import unnamed.ApiUrls;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;

public class UserSysMsgFragment extends IfengListLoadableFragment<UserSysMsgBean> implements NetworkListener, PageListViewWithHeader.ListViewListener {
   
    private PageListView listView;
    private RelativeLayout rootLayout;
    private LoadableViewWrapper loadableWrapper;
    private ImageView emptyView;
    /**
     * Account token read once in loadUserInfo; used in both the page URL and the per-message
     * request sent on click.
     */
    private String token;
    private String uid;
    /**
     * Copied from the host activity's "new_msg_count" intent extra in loadUserInfo.
     */
    private String newMsgCount;
    private String pageType;
    
    private MsgAdapter adapter;
    /**
     * Backing list for MsgAdapter; adapter position p shows items.get(p - 1), because position 0
     * is the system row.
     */
    private ArrayList<UserSysMsgBeanItem> items = new ArrayList<>();
    /**
     * Last page number passed to loadMore, kept so that a repeated call for the same page sends no
     * second request.
     */
    private int currentPage = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs from onCreate, so the user data is read and the views exist before onCreateView
        // returns loadableWrapper.
        loadUserInfo();
        initViews();
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupLayout already made the wrapper a child of rootLayout, and a view with a parent
        // cannot be added to another one, so it is detached before being returned as the
        // fragment's root.
        if(loadableWrapper.getParent() != null) {
            ((ViewGroup)loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        return loadableWrapper;
    }

    public void initViews() {
        rootLayout = new RelativeLayout(getActivity());
        listView = new PageListView(getActivity());
        // The wrapper holds the list and is registered as its own retry handler; getLoadCallback
        // returns this same object.
        loadableWrapper = new LoadableViewWrapper(getActivity(), listView);
        loadableWrapper.setOnRetryListener(this);
        setupLayout(rootLayout);
    }

    private void setupLayout(RelativeLayout rootLayout) {
        listView.setDivider(null);
        listView.setFooterDividersEnabled(false);
        adapter = new MsgAdapter(getActivity());
        // Page loading is wired before any adapter is set; the adapter is attached to the list
        // only in onLoadSuccess or onLoadFail.
        listView.bindPageLoader(getPageLoader());

        emptyView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.user_msg_empty_view, rootLayout, false);
        listView.setEmptyView(emptyView);
        // Starts hidden; the list controls it as its empty view once an adapter is set.
        emptyView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.top);
        rootLayout.addView(loadableWrapper, lp);
    }
    
    private void loadUserInfo() {
        pageType = StatisticUtil.StatisticPageType.notice.toString();
        uid = UserAccountStore.getInstance().getString("uid");
        token = UserAccountStore.getInstance().getString("token");
        // Requires an attached activity, which holds when this runs from onCreate.
        newMsgCount = getActivity().getIntent().getStringExtra("new_msg_count");
    }
    
    @Override
    public void onResume() {
        // The statistics referrer and source are set before super.onResume, so the base class
        // already sees them.
        StatisticUtil.lastReferrer = pageType;
        StatisticUtil.lastSource = StatisticUtil.StatisticPageType.ph.toString();
        super.onResume();
    }
    
    @Override
    public boolean loadMore(int currentPage, int pageSum) {
        if(currentPage != this.currentPage) {
            // Base paging logic runs only when the loadable wrapper is available as the callback.
            if(getLoadCallback() != null){
            	super.loadMore(currentPage, pageSum);
            }
            IfengNewsApp.getHttpManager().addRequest(new ImageRequest<>(buildUrl(currentPage), this, UserSysMsgBean.class, 
                    ApiUrls.userSysMsgParser(), firstLoad, 259));
        }
        this.currentPage = currentPage;
        return false;
    }
    
    private String buildUrl(int currentPage) {
        // For page 2 the result is the base URL followed by
        // "&guid=<uid>&token=<token>&page=2&per_page=10"; the page size is fixed at 10.
        String requestUrl = null;
        String baseUrl = UrlBuilder.build(getContext(), AppConfig.userId);
        StringBuffer sb = new StringBuffer(baseUrl);
        sb.append("&guid=").append(uid).append("&token=").append(token).
           append("&page=").append(currentPage).
           append("&per_page=10");

        requestUrl = sb.toString();
        return requestUrl;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, UserSysMsgBean> request) {
        // The response code is parsed as an integer, and any value other than 200, for example
        // "500", clears the result before the success or failure callbacks run.
        if(Integer.valueOf(request.getResult().code) != 200) {
            request.setResult((UserSysMsgBean) null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, UserSysMsgBean> request) {
        // On the first load the adapter is bound to the shared items list before the base class
        // processes the page.
        if(firstLoad) {
            adapter.setItems(items);
            listView.setAdapter(adapter);
        }
        UserSysMsgBean bean = request.getResult();
        // Entries of the incoming page whose id already appears in items are removed, so only new
        // messages pass on to super.onLoadSuccess.
        if(bean != null && bean.getData() != null && bean.getData().size() > 0) {
            removeExisting(bean.getData(), items);
        }
        
        super.onLoadSuccess(request);
    }
    
    @Override
    public void onLoadFail(ImageRequest<?, ?, UserSysMsgBean> request) {
        
        // no callback is needed when activity is finishing
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        
        // A first-load failure still attaches the adapter so the list has a backing source, clears
        // the first-load and refreshing flags, and switches the wrapper to its error state.
        if (firstLoad) {
            adapter.setItems(items);
            listView.setAdapter(adapter);
            firstLoad = false;
            refreshing = false;
            if(getLoadCallback() != null) {
                getLoadCallback().showError();
            }
        }
        // The page loader is notified on every failure that gets past the finishing check, whether
        // or not this is the first load.
        getPageLoader().dispatch(4096, page, pageSum, null);
    }
    
    /**
     * Removes from dest every item whose non-null id appears among the ids in source; source is
     * unchanged. With source ids {a, b} and dest ids {b, c}, dest becomes {c}.
     */
    private void removeExisting(List<UserSysMsgBeanItem> dest, List<UserSysMsgBeanItem> source) {
        List<String> existings = new ArrayList<>();
        for(UserSysMsgBeanItem item : source) {
            if(item != null) {
                existings.add(item.getId());
            }
        }
        
        for(int i = 0; i < dest.size(); i++) {
            if(dest.get(i) != null && dest.get(i).getId() != null && existings.contains(dest.get(i).getId())) {
                // The index steps back after each removal so the element that moved into slot i is
                // checked next.
                dest.remove(i--);
            }
        }
    }
    
    /**
     * Row 0 is always the fixed system-notification entry, and each later position p maps to
     * items.get(p - 1).
     */
    class MsgAdapter extends ListAdapter2 {
        
        public MsgAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // The extra row is the system entry, so an empty items list still gives a count of 1.
            return UserSysMsgFragment.this.items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }
        
        public UserSysMsgBeanItem getItemAt(int position) {
            return UserSysMsgFragment.this.items.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // Matches the item offset, so row 0 gets the id -1.
            return position - 1;
        }

        @Override
        protected int getLayoutId(int position) {
            // View type 0 selects the comment-like header layout; every other row uses the system
            // message layout.
            return getItemViewType(position) == 0 ? R.layout.user_history_msg_list_item_head :
                    R.layout.user_sys_msg_list_item;
        }
        
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
            //if position equals 0,then take 1.0 system message item as default
            return position == 0 || getItemAt(position).getType() != 101 ? 1 : 0;
        }

        @Override
        protected void bindView(int position, View convertView) {
            // With two view types the list recycles a view only into a row of the same type, so an
            // existing tag can be cast to that type's holder; a fresh view gets a new holder
            // stored as its tag.
            Object viewHolder = convertView.getTag();
           
            if(getItemViewType(position) == 0) {
                HeaderViewHolder holder = viewHolder == null ? new HeaderViewHolder(convertView) :
                   (HeaderViewHolder) viewHolder;
                if(viewHolder == null) {
                    convertView.setTag(holder);
                }
                bindHeader(holder, position, convertView);
            } else {
                ItemViewHolder holder = viewHolder == null ? new ItemViewHolder(convertView) : 
                    (ItemViewHolder) viewHolder;
                if(viewHolder == null) {
                    convertView.setTag(holder);
                }
                bindItem(holder, position, convertView);
            }
        }

        private void bindHeader(HeaderViewHolder holder, int position, View convertView) {
            final UserSysMsgBeanItem item = getItemAt(position);
            // Only type 101 items fill the header: the thumb-up count is put before a fixed label,
            // the content becomes the title, and a tap opens the comment detail with the thumb-up
            // flag set.
            if(item.getType() == 101) {
                String title = item.getContent();
                holder.commentCountView.setText(item.getThumbUp() + "人赞了你的评论：");
                SpannableString sp = new SpannableString(title);
                holder.titleView.setText(sp);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        openCommentDetail(item, true);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                holder.dateView.setText(MessageHelper.formatMonthDay(item.getCtime()));
            }
        }
        
        private void bindItem(final ItemViewHolder holder, int position, View convertView) {
            // Row 0 has no backing item; its texts come from resources, and its unread dot depends
            // on the "isRead_1.0" preference.
            if(position == 0) { // for system info
                holder.contentView.setVisibility(View.VISIBLE);
                holder.pContentView.setVisibility(View.GONE);
                holder.supportView.setVisibility(View.GONE);
                // An empty URL makes loadAvatar show the theme's default icon.
                loadAvatar("", holder.avatarView);
                holder.nameView.setText(getResources().getString(R.string.system_notification));
                // Picks the _night colour when AppConfig.isNightMode is true.
                if(AppConfig.isNightMode) {
                	holder.nameView.setTextColor(context.getResources().getColor(R.color.tag_red_night));
                } else {
                	holder.nameView.setTextColor(context.getResources().getColor(R.color.normal_style_color));
                }
                holder.contentView.setText(getResources().getString(R.string.system_description));
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getContext());
                boolean hasRead = preference.getBoolean("isRead_1.0", false);
                if(hasRead) {
                    holder.unreadView.setVisibility(View.GONE);
                } else {
                    holder.unreadView.setVisibility(View.VISIBLE);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The tap syncs credit, saves the read flag so later binds hide the dot,
                        // and hides the dot right away without waiting for a rebind.
                        UserCreditManager.syncCredit(getContext());
                        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getContext());
                        preference.edit().putBoolean("isRead_1.0", true).apply();                        
                        holder.unreadView.setVisibility(View.GONE);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                final UserSysMsgBeanItem item = getItemAt(position);
                loadAvatar(item.getImgurl(), holder.avatarView);
                String name = item.getNickname();
                // An empty or null nickname is replaced by the "unknown" string.
                if(TextUtils.isEmpty(name)) {
                    name = getResources().getString(R.string.unknown);
                }
                holder.nameView.setText(name);
                if(AppConfig.isNightMode) {
                	holder.nameView.setTextColor(context.getResources().getColor(R.color.system_msg_nickname_color_night));
                }else {
                	holder.nameView.setTextColor(context.getResources().getColor(R.color.system_msg_nickname_color));
                }
                holder.dateView.setText(MessageHelper.formatMonthDay(item.getCtime()));
                final String unreadStatus = item.getStatus();
                // Only a status of exactly "0" shows the unread dot; null or any other value hides
                // it.
                if("0".equals(unreadStatus)) {
                    holder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadView.setVisibility(View.GONE);
                }

                final int type = item.getType();
                // Types 0 and 101 show the secondary content with the support icon; types 1 to 3
                // show the main content; type 2 also replaces the name with the system label and
                // its colour. Other types keep whatever visibility the recycled view already had.
                switch(type) {
                case 0:
                    holder.contentView.setVisibility(View.GONE);
                    holder.pContentView.setVisibility(View.VISIBLE);
                    holder.pContentView.setText(item.getPcontent());
                    holder.supportView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(item.getContent());
                    holder.pContentView.setVisibility(View.GONE);
                    holder.supportView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(item.getContent());
                    holder.pContentView.setVisibility(View.GONE);
                    holder.supportView.setVisibility(View.GONE);
                    holder.nameView.setText(getResources().getString(R.string.system_notification));
                    if(AppConfig.isNightMode) {
                    	holder.nameView.setTextColor(context.getResources().getColor(R.color.tag_red_night));
                    }else {
                    	holder.nameView.setTextColor(context.getResources().getColor(R.color.tag_red));
                    }
                    break;
                case 3:
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText(item.getContent());
                    holder.pContentView.setVisibility(View.GONE);
                    holder.supportView.setVisibility(View.GONE);
                    break;
                case 101:
                    holder.contentView.setVisibility(View.GONE);
                    holder.pContentView.setVisibility(View.VISIBLE);
                    holder.pContentView.setText(item.getContent());
                    holder.supportView.setVisibility(View.VISIBLE);
                    break;
                    default:
                        break;
                }
                
                // type and item are final captures, so each listener uses the message bound at the
                // time it was set.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Types 0 and 1 open the feed detail, type 2 opens the follow list with
                        // "user_" + uid passed twice, and type 3 opens the comment detail without
                        // the thumb-up flag. Other types open nothing.
                        switch(type) {
                        case 0:
                        case 1:
                            UserFeedsDetailActivity.start(getActivity(), item.getPcomment_id(), item.getPcomments_url(), pageType);
                            break;
                        case 2:
                            FollowAndFansActivity.start(getActivity(), "user_" + uid, "user_" + uid, pageType, true);
                            break;
                        case 3:
                            openCommentDetail(item, false);
                            break;
                        default:
                            break;
                        }
                        // Sent after the navigation step for every message row that is tapped,
                        // whatever its type.
                        sendSupport(holder.unreadView, item);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            
        }
        
        /**
         * Passes the comment id, the thumb-up flag and the page type as extras, then starts the
         * detail screen with a slide-in transition; it needs an attached activity.
         */
        private void openCommentDetail(UserSysMsgBeanItem item, boolean thumbUp) {
            String commentId = item.getComment_id();
            Intent intent = new Intent();
            intent.putExtra("commentId", commentId);
            intent.putExtra("isthumbUp", thumbUp);
            intent.putExtra("ifeng.page.attribute.ref", pageType);
            intent.setClass(getActivity(), UserCenterDetailActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    
        /**
         * The request URL adds the token, message id and type, for example
         * "&token=<token>&id=42&type=1". Only a successful response hides the row's unread dot;
         * the finish and fail callbacks do nothing.
         */
        private void sendSupport(final View unreadView, UserSysMsgBeanItem item) {
            String requestUrl = UrlBuilder.build(AppConfig.nickName);
            StringBuilder sb = new StringBuilder();
            sb.append(requestUrl).append("&token=").append(token).append("&id=").append(item.getId()).append("&type=").append(item.getType());
            IfengNewsApp.getHttpManager().addRequest(new ImageRequest<>(sb.toString(), 
                    new RequestCallback<SupportBean>() {

                        @Override
                        public void onLoadFinish(
                                ImageRequest<?, ?, SupportBean> request) {
                        }

                        @Override
                        public void onLoadSuccess(
                                ImageRequest<?, ?, SupportBean> request) {
                            unreadView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadFail(
                                ImageRequest<?, ?, SupportBean> request) {
                        }
                    }, SupportBean.class, ApiUrls.supportParser(), false, 257, false));
        }
    }
    
    private void loadAvatar(String url, RecyclingImageView imageView) {
        // A null or empty URL resolves the default-icon attribute against the activity theme, so
        // the placeholder follows the current theme. A non-empty URL is handed to the image view
        // to load.
        if(TextUtils.isEmpty(url)) {
            int tid;
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.user_sys_msg_default_icon_attr, typedValue, true);  
            tid = typedValue.resourceId;
            imageView.setImageResource(tid);
        } else {
            imageView.setImageUrl(url);
        }
    }
    
    /**
     * Caches the three text views of the header layout; it is stored as the view's tag and reused
     * in bindView.
     */
    static class HeaderViewHolder {
        public TextView commentCountView;
        public TextView titleView;
        public TextView dateView;
        
        public HeaderViewHolder(View root) {
            commentCountView = (TextView) root.findViewById(R.id.commentcount);
            titleView = (TextView) root.findViewById(R.id.commenttitle);
            dateView = (TextView) root.findViewById(R.id.msg_date);
        }
    }
    
    /**
     * Caches the views of a message row so rebinding a recycled view skips the findViewById
     * lookups.
     */
    static class ItemViewHolder {
        TextView contentView;
        TextView nameView;
        TextView dateView;
        TextView pContentView;
        RecyclingImageView avatarView;
        ImageView unreadView;
        ImageView supportView;
        public ItemViewHolder(View root) {
            contentView = (TextView) root.findViewById(R.id.comment_content);
            nameView= (TextView) root.findViewById(R.id.username);
            dateView = (TextView) root.findViewById(R.id.msg_date);
            pContentView = (TextView) root.findViewById(R.id.p_content);
            avatarView = (RecyclingImageView) root.findViewById(R.id.img_user_circle_head);
            unreadView = (ImageView) root.findViewById(R.id.img_unread);
            supportView =(ImageView) root.findViewById(R.id.img_support);
        }
    }
    
    @Override
    public void onRefresh() {
    }

    @Override
    public LoadableView getLoadCallback() {
        // The wrapper built in initViews serves as the load callback, so it stays null until
        // onCreate has run.
        return loadableWrapper;
    }

    @Override
    public Class<UserSysMsgBean> getItemClass() {
        return null;
    }

    @Override
    public void onConnected(NetworkInfo activeNetwork) {
        
    }

    @Override
    public void onDisconnected(NetworkInfo previousNetworkInfo) {
    }

    @Override
    public void onChanged(NetworkInfo currentNetworkState) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    @Override
    public void onDestroy() {
        // Unregisters the network listener that onCreate registered, so the receiver manager no
        // longer holds this fragment after it is destroyed.
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
        super.onDestroy();
    }
}
