/*
 * Builds a bottom action bar whose layout and visible buttons are chosen by the ibti_mode XML
 * attribute. The attribute-taking constructors run initViews first, which inflates one of two
 * layouts and binds the child views. They then run applyMode, which shows or hides those views for
 * the mode and hands the comment and share views to EventSkinManager. The static checkLogin and
 * gotoLogin helpers open AccountLoginActivity for a result with request code 101 and need an
 * Activity context. A window listener is registered during setup and cleared again when the bar
 * leaves its window.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.view.RecyclingImageView;

import unnamed.EventSkinManager;
import unnamed.UserAccountStore;
import unnamed.WinDialogHelper;

/**
 * 封装底部toolbar
 */
public class IfengBottomToolbar extends RelativeLayout {

    /**
     * Root of the inflated bar; in mode_slide and mode_light_box, applyMode clears its background
     * drawable.
     */
    private View bottomModule;
    View commentNumWrapper;
    TextView commentNumView;
    TextView writerCommentView;
    ImageView collectionButton;
    ImageView backButton;
    RecyclingImageView shareCashView;
    ImageView downloadButton;
    View shareButton;
    private View emojiIcon;
    /**
     * Raw ibti_mode attribute string; it picks the layout in initViews and the visibility set in
     * applyMode, and is null when the attribute is absent.
     */
    private String mode;
    Context context;

    /**
     * Placeholder text for the write-comment view, starting as the write_comment string and
     * replaceable through setDefaultCommentTips.
     */
    private String defaultCommentTips;

    /**
     * Skips initViews and applyMode, so every child view stays null and mode is never read;
     * setDefaultCommentTips checks for that case.
     */
    public IfengBottomToolbar(Context context) {
        super(context);
    }

    public IfengBottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run before applyMode, because applyMode reads mode and the child views
        // that initViews binds.
        initViews(context, attrs);
        applyMode();
    }

    public IfengBottomToolbar(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
        applyMode();
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray params = context.obtainStyledAttributes(attrs,
                R.styleable.IfengBottomToolbarIndicator);
        mode = params.getString(R.styleable.IfengBottomToolbarIndicator_ibti_mode);
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The slide and light-box modes share the slide layout with its own view ids; every other
        // mode, including a null one, uses the standard layout, and only that branch binds
        // backButton.
        if ("mode_slide".equals(mode) || "mode_light_box".equals(mode)) {
            layoutInflater.inflate(R.layout.slide_bottom_tool_tabbar, this);
            bottomModule = this.findViewById(R.id.slide_bottom_module);
            commentNumWrapper = this.findViewById(R.id.slide_comment_num_wraper);
            commentNumView = (TextView) this.findViewById(R.id.slide_comment_num);
            writerCommentView = (TextView) this.findViewById(R.id.slide_bottom_writer_comment);
            collectionButton = (ImageView) this.findViewById(R.id.slide_bottom_collection);
            shareButton = this.findViewById(R.id.slide_bottom_share);
            shareCashView = (RecyclingImageView) this.findViewById(R.id.slide_share_cash);
            downloadButton = (ImageView) this.findViewById(R.id.slide_bottom_download);
            emojiIcon = this.findViewById(R.id.slide_emoji_icon);
        } else {
            layoutInflater.inflate(R.layout.bottom_tool_tabbar, this);
            bottomModule = this.findViewById(R.id.bottom_module);
            commentNumWrapper = this.findViewById(R.id.comment_num_wraper);
            commentNumView = (TextView) this.findViewById(R.id.comment_num);
            writerCommentView = (TextView) this.findViewById(R.id.bottom_writer_comment);
            collectionButton = (ImageView) this.findViewById(R.id.bottom_collection);
            shareButton = this.findViewById(R.id.bottom_share);
            shareCashView = (RecyclingImageView) this.findViewById(R.id.event_share_cash);
            downloadButton = (ImageView) this.findViewById(R.id.bottom_download);
            backButton = (ImageView) this.findViewById(R.id.bottom_back);
            emojiIcon = this.findViewById(R.id.emoji_icon);
        }
        // Recycles the attribute array once mode has been copied out as a plain String, so mode
        // stays usable afterwards.
        params.recycle();
        defaultCommentTips = getResources().getString(R.string.write_comment);
        // Shows the default tip right away; updateCommentViews later passes the same text to
        // EventSkinManager.
        writerCommentView.setText(defaultCommentTips);
        // Returning true consumes every touch that reaches the bar itself, so taps on its empty
        // areas do not fall through to views beneath it.
        this.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Each branch sets visibilities for one mode, and a mode matching no branch keeps the
     * visibilities from the inflated layout. Views a branch does not mention also keep their
     * layout state; for example, mode_gallery leaves commentNumWrapper and backButton untouched.
     */
    private void applyMode() {
        if ("mode_detail".equals(mode)) {
            commentNumView.setVisibility(View.GONE);
            writerCommentView.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            // backButton is only bound by the standard layout, which is the layout every branch
            // that hides it has inflated.
            backButton.setVisibility(View.GONE);
            emojiIcon.setVisibility(View.VISIBLE);
        } else if ("mode_survey".equals(mode) || "mode_vote".equals(mode)) {
            commentNumView.setVisibility(View.GONE);
            writerCommentView.setVisibility(View.GONE);
            collectionButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            emojiIcon.setVisibility(View.GONE);
        } else if ("mode_topic".equals(mode)) {
            commentNumWrapper.setVisibility(View.GONE);
            commentNumView.setVisibility(View.GONE);
            writerCommentView.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            emojiIcon.setVisibility(View.VISIBLE);
        } else if ("mode_topic_no_back".equals(mode)) {
            backButton.setVisibility(View.GONE);
            commentNumWrapper.setVisibility(View.GONE);
            commentNumView.setVisibility(View.GONE);
            writerCommentView.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            emojiIcon.setVisibility(View.VISIBLE);
        } else if ("mode_gallery".equals(mode)) {
            commentNumView.setVisibility(View.GONE);
            writerCommentView.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            emojiIcon.setVisibility(View.GONE);
        } else if ("mode_comment".equals(mode)) {
            backButton.setVisibility(View.GONE);
            commentNumWrapper.setVisibility(View.GONE);
            commentNumView.setVisibility(View.GONE);
            writerCommentView.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            emojiIcon.setVisibility(View.VISIBLE);
        } else if ("mode_light_box".equals(mode)) {
            // mode_light_box was already routed to the slide layout in initViews; here only the
            // download button stays among the action buttons, and the bar background is removed.
            commentNumWrapper.setVisibility(View.GONE);
            commentNumView.setVisibility(View.GONE);
            writerCommentView.setVisibility(View.GONE);
            collectionButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            bottomModule.setBackgroundDrawable(null);
            emojiIcon.setVisibility(View.GONE);
        } else if ("mode_slide".equals(mode)) {
            commentNumView.setVisibility(View.GONE);
            writerCommentView.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            bottomModule.setBackgroundDrawable(null);
            emojiIcon.setVisibility(View.VISIBLE);
        } else if ("mode_video_detail".equals(mode)) {
            // The video detail mode is the only branch that makes commentNumView visible together
            // with the writer, collection and share views.
            backButton.setVisibility(View.GONE);
            commentNumView.setVisibility(View.VISIBLE);
            writerCommentView.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            emojiIcon.setVisibility(View.VISIBLE);
        } else if ("mode_fm".equals(mode)) {
            collectionButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            commentNumWrapper.setVisibility(View.GONE);
            commentNumView.setVisibility(View.GONE);
            writerCommentView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            emojiIcon.setVisibility(View.GONE);
        } else if ("mode_zz_detail".equals(mode)) {
            collectionButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            commentNumWrapper.setVisibility(View.VISIBLE);
            commentNumView.setVisibility(View.VISIBLE);
            writerCommentView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            emojiIcon.setVisibility(View.GONE);
        }
        // Runs for every mode, unknown ones included, so the skin hooks always receive the current
        // tip and the share views.
        updateCommentViews();
        // Registers an empty listener; the anonymous class keeps a reference to this bar until
        // onDetachedFromWindow replaces it with null.
        WinDialogHelper.setWindowListener(new WinDialogHelper.WindowListener() {});
    }

    /**
     * Stores the tip and shows it immediately; the null check covers the one-argument constructor,
     * where writerCommentView is never bound.
     */
    public void setDefaultCommentTips(String tips) {
        defaultCommentTips = tips;
        if (writerCommentView != null) {
            writerCommentView.setText(tips);
        }
    }

    /**
     * Passes the comment view with its tip text, and the share button with shareCashView, to
     * EventSkinManager under its comment and share types.
     */
    private void updateCommentViews() {
            EventSkinManager.apply(writerCommentView, defaultCommentTips, EventSkinManager.TYPE_COMMENT);
            EventSkinManager.apply(shareButton, shareCashView, EventSkinManager.TYPE_SHARE);
    }
    
    /**
     * Returns true only when the account store reports a login and also holds a non-null uid.
     * Otherwise it starts AccountLoginActivity for result 101 with the slide-in transition and
     * returns false, so false means the login screen has been opened. context must be an Activity
     * because of the casts.
     */
    public static boolean checkLogin(final Context context,String ref){
    	 if (!UserAccountStore.getInstance(context).isLoggedIn()||UserAccountStore.getInstance(context).getString("uid")==null) {
	            Intent iComment = new Intent(context, AccountLoginActivity.class);
	            iComment.putExtra("UserCenter", false);//非从个人中心登录
	            // Tags the login page with the t48 statistic id alongside the caller's ref, which
	            // is passed through unchanged.
	            iComment.putExtra("ifeng.page.attribute.tag", StatisticUtil.TagId.t48.toString());
                iComment.putExtra("ifeng.page.attribute.ref",ref);
                ((Activity)context).startActivityForResult(iComment,101);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	            return false;
	        }
    	 return true;
    }
    
    /**
     * Opens the same login screen as checkLogin without checking login state or adding the t48
     * tag; a null context does nothing, and a non-null one must be an Activity.
     */
    public static void gotoLogin(final Context context,String ref){
   	 if(context!=null){
            Intent iComment = new Intent(context, AccountLoginActivity.class);
            iComment.putExtra("UserCenter", false);//非从个人中心登录
            iComment.putExtra("ifeng.page.attribute.ref",ref);
            ((Activity) context).startActivityForResult(iComment,101);
            ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
       }
   }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the listener set in applyMode before detaching, so the helper stops referencing
        // this bar.
        WinDialogHelper.setWindowListener(null);
        super.onDetachedFromWindow();
    }
    
    
}
