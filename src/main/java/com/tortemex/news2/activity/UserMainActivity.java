/*
 * Shows one user's profile: a collapsible head section above a tab strip and a three-page
 * ViewPager, with a toolbar that changes style as the head folds away. The static starters open it
 * for a non-empty guid, or open MallDetailActivity instead when AppConfig.redirectUrls maps that
 * guid. Touches reach TouchHandler through TouchCallbackLayout, and the onVerticalScroll and
 * onScrollEnd callbacks move headerView and the pager by translationY while fading the head,
 * toolbar and title; isContentScrolledToTop answers from the fragments registered per tab.
 * headerOffset and contentOffset are shared by these callbacks, updateHeaderOffset and the expand
 * and collapse helpers. initExtras must set userGuid and pageRef before initViews builds the pager
 * adapter, and onUserDataLoaded later fills the head, title and follow button.
 */
package com.tortemex.news2.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsData;
import com.tortemex.news2.bean.RedPackBean;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.bean.UserMainInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.UserMainBaseFragment;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.wemedia.TouchCallbackLayout;
import com.tortemex.news2.widget.IfengViewPager;
import com.tortemex.news2.widget.UserMainHeadLayout;
import com.tortemex.news2.widget.UserMainToolbar;
import com.tortemex.news2.widget.WeMediaBottomLayout;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.ArrayList;

import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.ShareUtil;
import unnamed.DialogUtil;
import unnamed.UserSessionUtils;
import unnamed.UrlBuilder;
import unnamed.AppBadgeManager;
import unnamed.UserAccountStore;
import unnamed.ToastHelper;
import unnamed.FragmentRegistry;
import unnamed.ScrollableFragment;
import unnamed.TouchHandler;
import unnamed.NetworkUtils;
import unnamed.AppConfig;

public class UserMainActivity extends BaseFragmentActivity implements ShareDialog.ForwardListener, FragmentRegistry,
        TouchHandler.Callback, TouchCallbackLayout.TouchEventListener {
    /**
     * Request code for the UserHomePageActivity edit screen; onActivityResult reloads the current
     * tab when that screen returns RESULT_OK.
     */
    private final int editRequestCode = 104;
    private TouchHandler touchHelper;
    private TouchCallbackLayout touchLayout;
    private IfengViewPager viewPager;
    private UserMainPagerAdapter pagerAdapter;

    /**
     * Filled by registerFragment and unregisterFragment, keyed by tab position; a second
     * registration for the same position replaces the first.
     */
    private SparseArrayCompat<ScrollableFragment> fragmentsByIndex = new SparseArrayCompat<>();
    private Interpolator interpolator = new DecelerateInterpolator();

    private View headerView;
    private UserMainHeadLayout headLayout;
    private UserMainToolbar toolbar;
    private WeMediaBottomLayout bottomLayout;
    private View issueLayout;
    private SlidingTabLayout tabLayout;
    private TextView titleView;
    private View reportView;
    private ImageView backView;
    private ImageView shareView;
    private ImageView msgView;

    /**
     * Height of the top bar; the head collapses until its bottom meets this line, so it sets the
     * collapse distance headerOffset - toolbarHeight.
     */
    private int toolbarHeight;
    /**
     * Tab strip height plus the fold divider height, summed in initViews; this gap sits between
     * the head's bottom and the pager's top.
     */
    private int foldHeight;
    /**
     * Pager translation when the head is expanded: foldHeight + headerOffset, e.g. 120 + 600 = 720
     * px.
     */
    private int contentOffset;

    /**
     * Measured head height plus any transient delta from updateHeaderOffset; onVerticalScroll
     * resets it to the plain measured height.
     */
    private int headerOffset;
    private int touchSlop;

    private ShareDialog shareHelper;
    private ShareBean shareBean = null;

    private UserMainInfo userInfo = null;
    private RedPackBean redPack = null;
    private String userGuid;
    /**
     * Sent as the ref of each page statistic; recordPageStat then replaces it with the id it just
     * sent, so the next tab reports the previous tab as its ref.
     */
    private String pageRef;
    /**
     * Kept as a String because the rnum starter stores it as text; it is added to every page
     * statistic only when non-empty.
     */
    private String pageRnum;
    private String nickname;

    private Channel channel;

    /**
     * Needs a non-empty guid and a non-null context, otherwise nothing starts; getRedirectUrl
     * returns "" for an unmapped guid, so the empty check picks the profile branch.
     */
    public static void startUserMain(Context context, String guid, String ref) {
        if (!TextUtils.isEmpty(guid) && context != null) {
            Intent intent = new Intent();
            // A guid listed in AppConfig.redirectUrls opens its mapped URL in MallDetailActivity
            // instead of the profile. Empty guid or null context does nothing.
            if (!TextUtils.isEmpty(getRedirectUrl(guid))) {
                intent.setClass(context, MallDetailActivity.class);
                intent.putExtra("URL", getRedirectUrl(guid));
            } else {
                intent.setClass(context, UserMainActivity.class);
                intent.putExtra("ifeng.user.main.guid", guid);
                intent.putExtra("ifeng.page.attribute.ref", ref);
            }
            context.startActivity(intent);
            // The slide-in transition can only be overridden on an Activity; an application or
            // service context starts the screen with the default animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * Same routing as startUserMain, but the profile intent also carries the Channel, which
     * initExtras reads and showShareDialog passes on to ShareDialog.
     */
    public static void startUserMainWithChannel(Context context, String guid, String ref, Channel channel) {
        if (!TextUtils.isEmpty(guid) && context != null) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(getRedirectUrl(guid))) {
                intent.setClass(context, MallDetailActivity.class);
                intent.putExtra("URL", getRedirectUrl(guid));
            } else {
                intent.setClass(context, UserMainActivity.class);
                intent.putExtra("ifeng.user.main.guid", guid);
                intent.putExtra("ifeng.page.attribute.ref", ref);
                intent.putExtra("extra.com.ifeng.news2.channel", channel);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * The rank is stored as a string ("" + 3 gives "3") because initExtras casts the extra to
     * String; a redirected guid drops it.
     */
    public static void startUserMainWithRnum(Context context, String guid, String ref, int rnum) {
        if (!TextUtils.isEmpty(guid) && context != null) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(getRedirectUrl(guid))) {
                intent.setClass(context, MallDetailActivity.class);
                intent.putExtra("URL", getRedirectUrl(guid));
            } else {
                intent.setClass(context, UserMainActivity.class);
                intent.putExtra("ifeng.user.main.guid", guid);
                intent.putExtra("ifeng.page.attribute.ref", ref);
                intent.putExtra("ifeng.page.attribute.rnum", "" + rnum);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * The theme is chosen before super.onCreate and setContentView so the inflated layout picks up
     * the day or night styles. After the layout is built, the first page statistic is recorded by
     * hand for tab 0, because the pager opens on it without calling onPageSelected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        themeMode = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main);
        showFirstRunDialog();
        initViews();
        initListeners();
        recordPageStat("ph_" + userGuid + "_cmt");
    }

    /**
     * Reads the starters' extras by their keys; channel and pageRnum are null when the caller used
     * the plain starter, and the page recorder first gets the bare guid.
     */
    @Override
    public void initExtras() {
        super.initExtras();
        userGuid = (String) getIntentExtra("ifeng.user.main.guid");
        IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(userGuid);
        pageRef = (String) getIntentExtra("ifeng.page.attribute.ref");
        channel = (Channel) getIntentExtra("extra.com.ifeng.news2.channel");
        pageRnum = (String) getIntentExtra("ifeng.page.attribute.rnum");
    }

    /**
     * Shows the user-center dialog once per install: the "isPop" flag is written right after the
     * dialog opens, whichever button is later pressed, and commit writes it synchronously.
     */
    private void showFirstRunDialog() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isPop = preferences.getBoolean("isPop", false);
        if (!isPop) {
            DialogUtil.showUserCenterDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserCreditManager.openCreditCenter(UserMainActivity.this.hostActivity);
                    UserMainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }, null);
            SharedPreferences.Editor e = preferences.edit();
            e.putBoolean("isPop", true);
            e.commit();
        }
    }

    /**
     * Reads sizes, binds views, builds the pager and sets the initial offsets and toolbar state.
     * Because the adapter constructor reads userGuid and pageRef, those must already be set when
     * this runs.
     */
    private void initViews() {
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.user_main_tool_bar_height);
        foldHeight = getResources().getDimensionPixelSize(R.dimen.user_main_tab_layout_height) +
                getResources().getDimensionPixelSize(R.dimen.user_main_fold_divider_height);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        // The activity is both the context and the callback, so drags tracked by touchHelper come
        // back through onVerticalScroll and onScrollEnd.
        touchHelper = new TouchHandler(this, this);

        touchLayout = (TouchCallbackLayout) findViewById(R.id.touch_layout);

        headerView = findViewById(R.id.header);
        toolbar = (UserMainToolbar) findViewById(R.id.top_bar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        backView = (ImageView) toolbar.findViewById(R.id.back);
        shareView = (ImageView) toolbar.findViewById(R.id.top_share);
        msgView = (ImageView) toolbar.findViewById(R.id.top_msg);
        headLayout = (UserMainHeadLayout) findViewById(R.id.layout_user_main_head);
        headLayout.setOnExpandListener(new UserMainHeadLayout.ExpandListener() {
            @Override
            public void onExpandHeightChanged(int offset) {
                // Both directions animate the pager over 300 ms from its current offset by the
                // offset reported by the head layout. The head is laid out at its new height
                // first, so the pager starts that offset away and ends right below the head.
                ValueAnimator anim = ValueAnimator.ofInt(-offset, 0);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        updateHeaderOffset(value);
                    }
                });
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(300).start();
            }

            @Override
            public void onCollapseHeightChanged(int offset) {
                // Shrinking mirrors expanding: if the head reports 150 after going from 600 to 450
                // px, values run 150 to 0, so the pager starts where the old head ended and rises
                // to sit under the new one.
                ValueAnimator anim = ValueAnimator.ofInt(offset, 0);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        updateHeaderOffset(value);
                    }
                });
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(300).start();
            }
        });
        reportView = findViewById(R.id.tab_report);
        issueLayout = findViewById(R.id.issue_layout);

        bottomLayout = (WeMediaBottomLayout) findViewById(R.id.user_main_bottom);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        viewPager = (IfengViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps every tab's fragment alive from any position, so
        // registered fragments stay in fragmentsByIndex while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new UserMainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        // In onCreate the head layout has not been measured yet, so its measured height is 0. The
        // pager starts just below the tabs, shifted by this padding, until the head is laid out:
        // each layout of it (the loaded data's rows, the self-only edit bar) moves the pager below it.
        updateHeaderOffset(getResources().getDimensionPixelSize(R.dimen.user_main_retry_view_padding_bottom));
        // Runs on every head layout; updateHeaderOffset's guard turns calls that do not change the
        // measured height into no-ops.
        headLayout.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> updateHeaderOffset(0));
        // The screen starts with the head expanded, so the toolbar gets the expanded icons and the
        // title is hidden.
        updateToolbarStyle(false);
        updateActionVisibility();
    }

    private void initListeners() {
        touchLayout.setTouchEventListener(this);
        // Tab positions map to statistic ids: 0 adds "_cmt", 1 adds "_sr", 2 adds nothing; for
        // guid u1, tab 1 sends "ph_u1_sr".
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    recordPageStat("ph_" + userGuid + "_cmt");
                } else if (position == 1) {
                    recordPageStat("ph_" + userGuid + "_sr");
                } else if (position == 2) {
                    recordPageStat("ph_" + userGuid);
                }
            }
        });
    }

    /**
     * Moves the pager to foldHeight + head height + delta. Example: head 600, fold 120, delta -200
     * gives headerOffset 400 and translation 520. The guard skips the update only when delta is 0
     * and headerOffset already equals the measured height, so a nonzero delta always applies, and
     * the next 0 call (an animation's last frame) resets it.
     */
    public void updateHeaderOffset(int delta) {
        if (headerOffset != headLayout.getMeasuredHeight() || delta != 0) {
            headerOffset = headLayout.getMeasuredHeight();
            headerOffset += delta;
            contentOffset = foldHeight + headerOffset;
            ViewCompat.setTranslationY(viewPager, contentOffset);
        }
    }

    /**
     * Sends one page statistic with the given id, ref and optional rnum, then makes the id the
     * recorder's current page and the ref for the next statistic.
     */
    private void recordPageStat(String currentId) {
        PageStatistic.Builder builder = new PageStatistic.Builder()
                .addID(currentId).addRef(pageRef).addType(StatisticUtil.StatisticPageType.ph);
        String rnum;
        if (!TextUtils.isEmpty((rnum = pageRnum))) {
            builder.addRnum(rnum);
        }
        builder.builder().runStatistics();
        IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(currentId);
        pageRef = currentId;
    }

    /**
     * Sets the global statistic page id and type before super.onResume and registers the volume
     * receiver that onStop unregisters. The page recorder gets guid plus the same tab suffixes as
     * onPageSelected, without the "ph_" prefix.
     */
    @Override
    protected void onResume() {
        StatisticUtil.currentPageId = "ph_" + userGuid;
        IVideoPlayer.registerVolumeReceiver(UserMainActivity.this);
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.ph.toString();

        // viewPager is null only if initViews has not run; then the recorder keeps the value from
        // initExtras.
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(userGuid + "_cmt");
            } else if (viewPager.getCurrentItem() == 1) {
                IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(userGuid + "_sr");
            } else if(viewPager.getCurrentItem() == 2){
                IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(userGuid);
            }
        }

        super.onResume();
    }

    /**
     * Undoes the receiver registration from onResume and releases every video, so playback does
     * not continue off screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        IVideoPlayer.unregisterVolumeReceiver(UserMainActivity.this);
        IVideoPlayer.releaseAllVideos();
    }

    /**
     * The guid is saved under "userId"; onRestoreInstanceState reads it back only when the intent
     * did not supply one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("userId", userGuid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (TextUtils.isEmpty(userGuid) && savedInstanceState != null) {
            userGuid = savedInstanceState.getString("userId");
        }
    }

    @Override
    public boolean onInterceptTouch(MotionEvent ev) {
        // Passes the head's full collapse distance, head height minus toolbar height, e.g. 600 -
        // 150 = 450 px.
        return touchHelper.onInterceptTouchEvent(ev, headerOffset - toolbarHeight);
    }

    @Override
    public boolean onHandleTouch(MotionEvent ev) {
        return touchHelper.onTouchEvent(ev);
    }

    @Override
    public void registerFragment(ScrollableFragment fragment, int position) {
        // Called by each tab fragment with its position; unregisterFragment removes by position
        // alone.
        fragmentsByIndex.put(position, fragment);
    }

    @Override
    public void unregisterFragment(ScrollableFragment fragment, int position) {
        fragmentsByIndex.remove(position);
    }

    @Override
    public boolean isContentScrolledToTop(MotionEvent event) {
        // Returns true when no fragment is stored at the current item's slot; otherwise the
        // fragment decides from the event whether its list is at the top.
        return fragmentsByIndex.valueAt(viewPager.getCurrentItem()) == null || fragmentsByIndex.valueAt(viewPager
                .getCurrentItem()).isScrolledToTop(event);
    }

    @Override
    public void onScrollStart(float delta) {
    }

    /**
     * Drags move the head by delta from its current translation, within 0 (expanded) and
     * toolbarHeight - headerOffset (collapsed); going past either end snaps there at once. Inside
     * that range the head and pager move together with zero-duration animations, and opacity
     * follows the progress.
     */
    @Override
    public void onVerticalScroll(float velocity, float delta) {
        float progress = 0;
        // Rereads the measured head height, dropping any delta left by an expand or collapse
        // animation, so the drag works from the laid-out size.
        headerOffset = headLayout.getMeasuredHeight();
        contentOffset = foldHeight + headerOffset;
        float currentY = ViewCompat.getTranslationY(headerView);

        float targetY = currentY + delta;
        // Example with toolbar 150 and head 600: the range is -450 to 0; a target of 10 snaps
        // expanded and -460 snaps collapsed.
        if (targetY > 0) {
            expandHeader(0);
        } else if (targetY <= toolbarHeight - headerOffset) {
            collapseHeader(0);
        } else {
            // 0 when fully expanded, 1 when collapsed down to the toolbar
            progress = Math.abs(currentY / (toolbarHeight - headerOffset));
            if (progress >= 1) {
                progress = 1;
            }
            // Progress is taken from currentY, not targetY; values up to 0.1 count as 0, so small
            // drags keep the head and toolbar fully opaque.
            if (progress <= 0.1) {
                progress = 0;
            }
            animateTranslationY(headerView, targetY, 0);
            // Adding contentOffset keeps the pager the fold gap below the moved head.
            animateTranslationY(viewPager, targetY + contentOffset, 0);
            // Below 0.9 both fade together: at currentY -225, progress 0.5 gives alpha 0.5 with
            // the title hidden.
            if (progress < 0.9) {
                updateToolbarStyle(false);
                animateAlpha(toolbar, 1 - progress, 0);
                animateAlpha(headLayout, 1 - progress, 0);
                titleView.setVisibility(View.GONE);
            }
            // From 0.9 the toolbar switches to the collapsed style and fades back in over the last
            // tenth: progress 0.94 gives alpha (0.94 - 0.9) * 10 = 0.4.
            if (progress >= 0.9) {
                updateToolbarStyle(true);
                animateAlpha(toolbar, (progress - 0.9f) * 10, 0);
                animateAlpha(titleView, (progress - 0.9f) * 10, 0);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollEnd(boolean fromFling, float velocityYOnFling) {
        // On release the head is animated to one end: the finger's direction decides past touch
        // slop, otherwise the head's position decides.
        float currentY = ViewCompat.getTranslationY(headerView);
        if (currentY == 0 || currentY == -headerOffset) {
            return;
        }

        // A drag beyond touch slop picks the end from the sign of the finger's net movement,
        // ignoring the current position: a finger moved down expands, moved up collapses.
        if (touchHelper.getDownY() - touchHelper.getLastY() < -touchSlop) {
            expandHeader(computeScrollDuration(true, currentY, fromFling, velocityYOnFling));
            updateToolbarStyle(false);
        } else if (touchHelper.getDownY() - touchHelper.getLastY() > touchSlop) {
            collapseHeader(computeScrollDuration(false, currentY, fromFling, velocityYOnFling));
            updateToolbarStyle(true);
        } else {
            // Example with a 600 px head: currentY -250 is above the midpoint -300, so it expands;
            // -350 collapses.
            if (currentY > (-headerOffset / 2.0f)) {
                expandHeader(computeScrollDuration(true, currentY, fromFling, velocityYOnFling));
                updateToolbarStyle(false);
            } else {
                collapseHeader(computeScrollDuration(false, currentY, fromFling, velocityYOnFling));
                updateToolbarStyle(true);
            }
        }
    }

    // after a fling the duration follows the fling speed, capped at 300 ms
    private long computeScrollDuration(boolean expand, float currentY, boolean fromFling, float velocityOnFling) {
        // 300 ms is the default for non-fling endings and the cap for flings.
        long duration = 300;
        if (fromFling) {
            // Expanding travels back to 0, so the distance is |currentY|; collapsing travels what
            // is left of the collapse range: with toolbar 150 and head 600, currentY -200 leaves
            // 450 - 200 = 250 px.
            float distance = expand ? Math.abs(currentY) : Math.abs(toolbarHeight - headerOffset) - Math.abs(currentY);
            // Velocity is per second, so divide by 1000 for px/ms: 250 px at 2000 px/s takes 125
            // ms, times 1.5 gives 187 ms. A zero velocity gives an infinite float, which casts to
            // Long.MAX_VALUE and is capped to 300.
            duration = (long) (distance/(Math.abs(velocityOnFling) / 1000.0f) * 1.5f);
            if (duration > 300) {
                duration = 300;
            }
        }

        return duration;
    }

    /**
     * The head's bottom ends at the toolbar's bottom, the head fades out, the title and toolbar
     * fade in, and the pager moves up under the toolbar and fold.
     */
    private void collapseHeader(long duration) {
        animateTranslationY(headerView, toolbarHeight - headerOffset, duration);
        animateTranslationY(viewPager, toolbarHeight + foldHeight, duration);
        // and ends where the bar at the screen's bottom starts, so that its list's last row can be read
        viewPager.setPadding(0, 0, 0, toolbarHeight + foldHeight + (bottomLayout.getVisibility() == View.VISIBLE ? bottomLayout.getHeight() : 0));
        animateAlpha(headLayout, 0, duration);
        animateAlpha(titleView, 1, duration);
        animateAlpha(toolbar, 1, duration);
        updateToolbarStyle(true);
        // Keeps touchHelper's expanded flag matched to the end the animation goes to; expandHeader
        // sets it back to true.
        touchHelper.setHeaderExpanded(false);
    }

    /**
     * Puts the head back at 0 and the pager at contentOffset, the value last set by
     * updateHeaderOffset or onVerticalScroll, so it uses the last measured head height.
     */
    private void expandHeader(long duration) {
        animateTranslationY(headerView, 0, duration);
        animateTranslationY(viewPager, contentOffset, duration);
        animateAlpha(headLayout, 1, duration);
        animateAlpha(titleView, 0, duration);
        animateAlpha(toolbar, 1, duration);
        updateToolbarStyle(false);
        touchHelper.setHeaderExpanded(true);
    }

    /**
     * ViewCompat.animate reuses the view's animator, so a new call replaces any running
     * translationY animation; zero duration, as used during drags, jumps straight to the target.
     */
    private void animateTranslationY(View view, float endY, long duration) {
        ViewCompat.animate(view).translationY(endY).setDuration(duration).setInterpolator(interpolator).start();
    }

    private void animateAlpha(View view, float alpha, long duration) {
        ViewCompat.animate(view).alpha(alpha).setDuration(duration).setInterpolator(interpolator).start();
    }

    /**
     * true gives the collapsed look (title visible, toolbar icons), false the expanded look (title
     * gone, top icons); each has day and night drawables, but the expanded back icon is the same
     * in both modes.
     */
    private void updateToolbarStyle(boolean collapse) {
        if (collapse) {
            titleView.setVisibility(View.VISIBLE);
            if (AppConfig.isNightMode) {
                backView.setImageResource(R.drawable.ifeng_title_back_night);
                shareView.setImageResource(R.drawable.user_main_tool_bar_share_night);
                msgView.setImageResource(R.drawable.user_main_tool_bar_msg_night);
            } else {
                backView.setImageResource(R.drawable.ifeng_title_back);
                shareView.setImageResource(R.drawable.user_main_tool_bar_share);
                msgView.setImageResource(R.drawable.user_main_tool_bar_msg);
            }
        } else {
            titleView.setVisibility(View.GONE);
            if (AppConfig.isNightMode) {
                backView.setImageResource(R.drawable.subscription_detail_back);
                shareView.setImageResource(R.drawable.user_main_top_share_night);
                msgView.setImageResource(R.drawable.user_main_top_msg_night);
            } else {
                backView.setImageResource(R.drawable.subscription_detail_back);
                shareView.setImageResource(R.drawable.user_main_top_share);
                msgView.setImageResource(R.drawable.user_main_top_msg);
            }
        }
    }

    /**
     * On one's own profile the message button and edit bar show and the report tab and bottom bar
     * are hidden; for others the report tab and the bottom bar's private-message button show.
     */
    private void updateActionVisibility() {
        if (isSelfProfile()) {
            msgView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);
            headLayout.setEditBarVisibility(true);
            bottomLayout.setVisibility(View.GONE);
        } else {
            msgView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
            headLayout.setEditBarVisibility(false);
            bottomLayout.setPrivateMsgBtnVisibility(true);
        }
    }

    /**
     * Null data returns before any view changes. The head always gets the user info, while the
     * red-pack token goes only to other users' profiles.
     */
    public void onUserDataLoaded(FreshNewsData data) {
        if (data != null){
            userInfo = data.getUserInfo();
            redPack = data.getRedPack();
        }else {
            return;
        }
        headLayout.setUserInfo(userInfo);

        if (!isSelfProfile()) {
            headLayout.setIfengToken(redPack);
        }
        if ( null != userInfo){
            nickname = userInfo.getNickname();
            titleView.setText(nickname);
            // Logged in, the follow state comes from the loaded user info; logged out, it comes
            // from AppBadgeManager's record for the user's guid.
            if (UserAccountStore.getInstance().isLoggedIn()) {
                bottomLayout.setFollowState(userInfo.getFollow_status());
            } else {
                boolean isFollow = AppBadgeManager.isFollowed(userInfo.getGuid());
                bottomLayout.setFollowState(isFollow);
            }
        }
        // The header content may have changed size: its measured height is the last layout's until
        // the next one, whose layout listener (initViews) recomputes the offsets.
        updateHeaderOffset(0);
    }

    /**
     * Builds the title page URL by putting the guid into AppConfig.userTitleUrl and passing it
     * through UrlBuilder.build; the action statistic is sent after the page starts.
     */
    public void toUserTitle(View view) {
        Intent intent = new Intent(this, MallDetailActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", pageRef);
        intent.putExtra("URL", UrlBuilder.build(String.format(AppConfig.userTitleUrl, userGuid)));
        startActivity(intent);
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.ugrade).builder().runStatistics();
    }

    /**
     * Sharing works only once onUserDataLoaded has stored user info; the share bean takes the
     * profile's share URL, introduction, avatar and the "ph_" + guid id.
     */
    public void onShareClick(View view) {
        if (userInfo != null) {
            String title = "分享" + userInfo.getNickname() + "的个人主页";
            shareBean = new ShareBean(userInfo.getShare_url(),
                    title, userInfo.getIntroduction(), userInfo.getUserimg(), "ph_" + userGuid);
            showShareDialog();
        }
    }

    /**
     * A share bean is required; with no network a toast shows instead. The dialog shows the
     * forward option and routes it to onForwardClick.
     */
    private void showShareDialog() {
        if (shareBean == null) {
            return;
        }
        if(NetworkUtils.isNetworkConnected()) {
            ArrayList<String> thumbs = new ArrayList<>();
            thumbs.add(shareBean.getThumbnail());
            shareHelper = new ShareDialog(this, new ShareMessageHandler(this),shareBean.getShareUrl(),
                    shareBean.getTitle(), shareBean.getContent(), thumbs,shareBean.getDocumentId(), StatisticUtil.StatisticPageType.ph,
                    BaseShareUtil.ArticleType.other, null, channel);
            shareHelper.setForwardVisible(true);
            shareHelper.setForwardListener(this);
            shareHelper.show(hostActivity);
        } else {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong,R.string.network_err_title,R.string.network_err_message);
        }
    }

    /**
     * shareBean is set by onShareClick before the dialog opens, so it exists when the dialog's
     * forward option calls back.
     */
    @Override
    public void onForwardClick() {
        ShareUtil.startForward(shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(), this);
    }

    /**
     * The activity finishes with the reverse slide only when the video player does not consume the
     * back press.
     */
    @Override
    public void onBackPressed() {
        if (!IVideoPlayer.onBackPressed()) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * Passes "user_" + guid as both ids; onFansClick sends the same arguments plus true.
     */
    public void onFollowClick(View view) {
        FollowAndFansActivity.start(this, "user_" + userGuid,
                "user_" + userGuid, StatisticUtil.StatisticPageType.ph.toString());
    }

    public void onFansClick(View view) {
        FollowAndFansActivity.start(this, "user_" + userGuid,
                "user_" + userGuid, StatisticUtil.StatisticPageType.ph.toString(), true);
    }

    /**
     * Editing applies only to one's own profile; the result returns with editRequestCode.
     */
    public void onEditClick(View view) {
        if (isSelfProfile()) {
            startActivityForResult(new Intent(this, UserHomePageActivity.class), editRequestCode);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * The report URL gets the guid, the type "person" and the URI-encoded nickname, which is empty
     * before data loads; encoding escapes spaces and non-ASCII characters so the name stays one
     * query value.
     */
    public void onReportClick(View view) {
        Intent intent = new Intent(this, MallDetailActivity.class);
        String type = "person";
        String name = "";
        if (userInfo != null) {
            name = userInfo.getNickname();
        }
        intent.putExtra("URL", String.format(AppConfig.reportUrl, userGuid, type, Uri.encode(name)));
        intent.putExtra("USE_AD_PARAMETER", false);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Compares the stored "uid" with the profile guid; TextUtils.equals is null-safe and treats
     * two nulls as equal.
     */
    private boolean isSelfProfile() {
        return TextUtils.equals(UserAccountStore.getInstance().getString("uid"), userGuid);
    }

    /**
     * Opens the publish page with the publish action and logs an action statistic with id "ph_" +
     * guid.
     */
    public void startIssue(View view) {
        Intent intent = new Intent(this, MallDetailActivity.class);
        intent.setAction("com.tortemex.news2.action.publish_freshnews");
        intent.putExtra("URL", AppConfig.publishUrl);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        new ActionStatistic.Builder().addId(StatisticUtil.StatisticPageType.ph.toString() + "_"
                + userGuid).addType(StatisticUtil.StatisticRecordAction.newth_po).builder().runStatistics();
    }

    public void onMsgClick(View view) {
        Intent msgIntent = new Intent(this, ConversationListActivity.class);
        startActivity(msgIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        new ActionStatistic.Builder().addId(StatisticUtil.StatisticPageType.ph.toString())
                .addType(StatisticUtil.StatisticRecordAction.btnmymsg).builder().runStatistics();
    }

    /**
     * The request direction comes from the bottom bar's current state: followed means unfollow,
     * otherwise follow.
     */
    public void addFollowClick(View view) {
        AppBadgeManager.FollowCallback callback = new AppBadgeManager.FollowCallback() {
            @Override
            public void loadComplete() {
                // On success the bar flips first, so isFollowed() now gives the new state and
                // picks the subscribe or unsubscribe statistic, both tagged t28.
                bottomLayout.toggleFollowState();
                ActionStatistic.Builder builder = new ActionStatistic.Builder();
                builder.addId("ph_" + userGuid);
                if (bottomLayout.isFollowed()) {
                    builder.addType(StatisticUtil.StatisticRecordAction.chsub)
                            .addTag(StatisticUtil.TagId.t28.toString());
                } else {
                    builder.addType(StatisticUtil.StatisticRecordAction.chunsub)
                            .addTag(StatisticUtil.TagId.t28.toString());
                }
                builder.builder().runStatistics();
            }
            @Override
            public void loadFail() {
                // On failure the bar is given its own current state again, so the button is
                // redrawn unchanged.
                bottomLayout.setFollowState(bottomLayout.isFollowed());
            }
        };

        if (bottomLayout.isFollowed()) {
            AppBadgeManager.unfollow(userGuid, true, "user", callback);
        } else {
            AppBadgeManager.follow(userGuid, true, "user", callback);
        }
    }

    public void exchangeIfengToken(View view) {
        // 统计
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.rpack_hthyz).start();
        // The statistic above is sent on every tap; the exchange page opens only when a red pack
        // with a non-empty jump URL has loaded, with the login parameters and the profile guid
        // added to it.
        if (redPack != null && !TextUtils.isEmpty(redPack.getJump_url())) {
            String redirect = redPack.getJump_url();
            Intent i = new Intent(UserMainActivity.this, MallDetailActivity.class);
            i.setAction("action.com.ifeng.news2.from_user_center");
            i.putExtra("URL", UserSessionUtils.appendLoginParams(redirect) + "&exchange_guid=" + userGuid);
            startActivity(i);
        }
    }

    /**
     * Code 101 syncs credit and resets the edit bar only when the result code is also 101. Code
     * 102 takes the share bean left in ForwardActivity on RESULT_OK and clears that static field
     * for any result. An edit result of RESULT_OK reloads the current tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 101) {
            UserCreditManager.syncCredit(hostActivity);
            headLayout.setEditBarVisibility(isSelfProfile());
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                shareBean = ForwardActivity.shareBean;
                ForwardActivity.shareCallback(this, shareBean, this);
            }
            ForwardActivity.shareBean = null;
        } else if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            refreshCurrentTab();
        }
    }

    /**
     * instantiateItem returns the fragment the FragmentManager already holds for the tab, or
     * creates one through getItem; it is switched to request type 259 and reloads from page 1.
     */
    private void refreshCurrentTab() {
        int tabIndex = tabLayout.getCurrentTab();
        UserMainBaseFragment fragment
                = (UserMainBaseFragment) pagerAdapter.instantiateItem(viewPager, tabIndex);
        fragment.defaultRequestType = 259;
        fragment.loadPage(1);
    }

    /**
     * Holds the three tab fragments and their titles; getCount's fixed 3 must match the list and
     * the title switch.
     */
    class UserMainPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<UserMainBaseFragment> fragments = new ArrayList<>();

        /**
         * All three fragments are created up front, each with its tab index, the guid and the page
         * ref. FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment
         * for a position, so after a restore the stored ones can go unused.
         */
        public UserMainPagerAdapter(FragmentManager fm) {
            super(fm);
            UserMainBaseFragment fragment1 = UserMainBaseFragment.newInstance(0, userGuid, pageRef, null);
            UserMainBaseFragment fragment2 = UserMainBaseFragment.newInstance(1, userGuid, pageRef, null);
            UserMainBaseFragment fragment3 = UserMainBaseFragment.newInstance(2, userGuid, pageRef, null);
            fragments.add(0, fragment1);
            fragments.add(1, fragment2);
            fragments.add(2, fragment3);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Positions 0 to 2 have titles; any other position gets an empty string.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "评论";
                    break;
                case 1:
                    title = "分享";
                    break;
                case 2:
                    title = "原创";
                    break;
            }
            return title;
        }
    }

    /**
     * Looks up the guid in AppConfig.redirectUrls and turns a missing or empty entry into "", so
     * callers test the result with TextUtils.isEmpty.
     */
    private static String getRedirectUrl(String userId) {
        String url = AppConfig.redirectUrls.get(userId);
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        return url;
    }
}
