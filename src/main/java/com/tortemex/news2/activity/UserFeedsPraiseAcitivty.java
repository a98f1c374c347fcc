/*
 * Shows a paged list of the users who praised one comment, opened through start with the comment
 * id and comment URL as extras. onCreate sets the day or night theme, reads the extras, then
 * builds the list inside a LoadableViewWrapper that also serves as the load callback. Each page is
 * requested in loadMore with a URL built from the comment id, comment URL and page number.
 * onLoadFinish turns a response without praise data or a praise list into a null result, and
 * onLoadSuccess shows a count of non-logged-in praisers in the footer only on the last page.
 * PraiseAdapter binds FeedsPraise items to rows through a view holder kept in each row's tag, and
 * tapping a row opens that user's main page.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FeedsPraise;
import com.tortemex.news2.bean.PraiseListUnit;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;

import unnamed.UrlBuilder;
import unnamed.ListBaseAdapter;
import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.AppConfig;
import unnamed.ApiUrls;

public class UserFeedsPraiseAcitivty extends IfengListLoadableActivity<PraiseListUnit> {
    
    private IfengTop topBar;
    private LoadableViewWrapper loadableWrapper;
    private ViewGroup contentView;
    private ChannelList praiseList;
    private PraiseAdapter adapter;
    private ArrayList<FeedsPraise> praiseItems = new ArrayList<FeedsPraise>();
    private String commentId;
    private TextView praiseNumView;
    private String commentUrl;
    
    /**
     * Returns without launching when either value is empty, so the activity only starts with both
     * extras, which are later put into every request URL.
     */
    public static void start(Context context, String commentId, String commentUrl) {
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(commentUrl)) {
            return;
        }
        Intent intent = new Intent(context, UserFeedsPraiseAcitivty.class);
        intent.putExtra("comment_id_key", commentId);
        intent.putExtra("comment_url_key", commentUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that every view inflated afterwards
        // uses the day or night style.
        if (AppConfig.isNightMode) {
            this.setTheme(R.style.nightTheme);
        } else {
            this.setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        // initExtras runs before initViews, so commentId and commentUrl are set before the list
        // can ask for its first page.
        initExtras();
        initViews();
    }
    
    @Override
    public void initExtras() {
        super.initExtras();
        commentId = getIntent().getStringExtra("comment_id_key");
        commentUrl = getIntent().getStringExtra("comment_url_key");
    }

    private void initViews() {
        contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.praise_activity_layout, null);
        // The inflated content is wrapped, and the same wrapper is returned by getLoadCallback, so
        // load states are shown over the whole screen.
        loadableWrapper = new LoadableViewWrapper(this, contentView);
        setContentView(loadableWrapper);
        
        // findViewById finds these views because the wrapper set as content view contains the
        // inflated layout.
        praiseList = (ChannelList) findViewById(R.id.praise_list);
        topBar = (IfengTop) findViewById(R.id.top_bar);
        topBar.setTextContent(R.string.praise_list);
        adapter = new PraiseAdapter(this);
        adapter.setItems(praiseItems);
        
        View footer = LayoutInflater.from(this).inflate(R.layout.praise_list_footer_layout, null);
        // The footer starts without a count. onLoadSuccess decides whether it is shown.
        praiseNumView = (TextView) footer.findViewById(R.id.praise_num);
        
        praiseList.addFooterView(footer);
        praiseList.setAdapter(adapter);
        // Pull-to-refresh is off, so pages are only fetched through the bound page loader.
        praiseList.setPullRefreshEnable(false);
        praiseList.bindPageLoader(getPageLoader());
    }

    @Override
    public boolean loadMore(int pageNumber, int listSize) {
        String url = buildRequestUrl(pageNumber);
        // resetList is true only for the first page, for example page 1 gives true and page 3
        // gives false, and it is passed into the request with the parser.
        boolean resetList = (pageNumber == 1) ? true : false;
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, this,
                PraiseListUnit.class, ApiUrls.praiseListUnitParser(), resetList, 259));
        return super.loadMore(pageNumber, listSize);
    }

    private String buildRequestUrl(int pageNumber) {
        // The format receives commentId, commentUrl and pageNumber in that order, for example page
        // 2 puts 2 in the third slot, and the result goes through UrlBuilder.build.
        return UrlBuilder.build(String.format(AppConfig.praiseListUrlFormat, commentId, commentUrl, pageNumber));
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, PraiseListUnit> dataRequest) {
        super.onLoadFinish(dataRequest);
        // A response without a praise list is treated as no data
        if (dataRequest.getResult() != null && (dataRequest.getResult().getPraiseData() == null
                || dataRequest.getResult().getPraiseData().getList() == null)) {
            // A null result from the server is left as it is; only a non-null result lacking
            // praise data or its list is cleared.
            dataRequest.setResult((PraiseListUnit) null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, PraiseListUnit> dataRequest) {
        super.onLoadSuccess(dataRequest);
        // On the last page, show how many not logged-in users praised
        if (page >= dataRequest.getResult().getPageSum() && !TextUtils.isEmpty(dataRequest.getResult().getPraiseData().getTourists_count())) {
            String touristNum = dataRequest.getResult().getPraiseData().getTourists_count();
            praiseNumView.setVisibility(View.VISIBLE);
            // The tourist count string is put into the unlogin_praise_num format text.
            praiseNumView.setText(String.format(this.getString(R.string.unlogin_praise_num), touristNum));
        } else {
            // Hiding on every other case keeps a count shown by an earlier load from staying
            // visible.
            praiseNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, PraiseListUnit> dataRequest) {
        super.onLoadFail(dataRequest);
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableWrapper;
    }
    
    /**
     * Every row uses one layout; bindView reuses the holder stored in the row's tag and creates it
     * only on the first bind of that view.
     */
    public class PraiseAdapter extends ListBaseAdapter<FeedsPraise> {

        public PraiseAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.praise_activity_list_item_layout;
        }

        @Override
        protected void bindView(int position, View view) {
            PraiseUserViewHolder holder = (PraiseUserViewHolder) view.getTag();
            if (holder == null) {
                holder = new PraiseUserViewHolder();
                holder.bindViews(view);
                view.setTag(holder);
            }
            
            final FeedsPraise feedsPraise = (FeedsPraise) getItem(position);
            // A null item leaves the row's earlier content and click listener as they were.
            if (feedsPraise != null) {
                holder.headImage.setImageUrl(feedsPraise.getImgurl());
                holder.nickName.setText(feedsPraise.getNickname());
                if (!TextUtils.isEmpty(feedsPraise.getIntroduction())) {
                    holder.description.setText(feedsPraise.getIntroduction());
                } else {
                    // An empty introduction clears text left over from a reused row.
                    holder.description.setText("");
                }
                // The listener is set again on each bind and captures this row's item, so a reused
                // row opens the right user; an empty string is passed as the last argument.
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        UserMainActivity.startUserMain(UserFeedsPraiseAcitivty.this, feedsPraise.getGuid(), "");
                    }
                });
            }
        }
    }
    
    /**
     * Holds the three row views so bindView looks them up once per row view.
     */
    public class PraiseUserViewHolder {

        public GalleryListRecyclingImageView headImage;
        public TextView nickName;
        public TextView description;
        
        public void bindViews(View parentView) {
            headImage = (GalleryListRecyclingImageView) parentView.findViewById(R.id.user_head_img);
            nickName = (TextView) parentView.findViewById(R.id.user_nick_name);
            description = (TextView) parentView.findViewById(R.id.user_des);
        }
    }
}
