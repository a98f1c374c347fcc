/*
 * Shows a full-screen dialog of news date tags, counts how many were read, and reports the chosen
 * date through DateSelectListener. The constructor inflates the views once. setData supplies the
 * listener and tags and should run before show, so the count and binding have data. show builds a
 * new Dialog each time, fills the read count, animates the date panel in and binds the tags only
 * after that. dismiss is reached from the background, the cancel icon or an item tap. Opening and
 * closing each send a statistic, and show also stores in AppPrefs when the dialog was first opened
 * today.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.NewsTagBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengDateDialogView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class DateSelectDialog {
    //整体根布局
    private FrameLayout contentView;
    //点击即关闭dialog的区域
    private RelativeLayout dateBody;
    //显示时间控件的区域，拦截触摸事件
    private RelativeLayout datePart;
    //取消按钮
    private ImageView cancelIcon;
    //已经阅读多少刷新咨询
    private TextView hasReadTextView;
    private TextView hasReadTitle;
    //  显示时间空间
    private IfengDateDialogView dateSpace;
    private Context context;
    /**
     * Created anew on every show and null before the first one, so calling dismiss before any show
     * does nothing.
     */
    private Dialog dialog;
    private Window dialogWindow;
    //回调监听器，当选择了某一天的时候进行回调
    private DateSelectListener dateSelectListener;
    //当前需要显示的新闻的日期tag
    private ArrayList<NewsTagBean> tags;
    //已经阅读多少刷新咨询
    private int readCount;

    private TextView unreadTitleView;
    private TextView readTitleView;

    public DateSelectDialog(Context context) {
        this.context = context;
        initViews(context);
    }

    // 初始化各个控件，并设置点击事件的空白处理
    private void initViews(Context context) {
        contentView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.date_select_dialog, null);
        hasReadTextView = (TextView) contentView.findViewById(R.id.has_read_tv);
        hasReadTitle = (TextView) contentView.findViewById(R.id.has_read_title);
        dateBody = (RelativeLayout) contentView.findViewById(R.id.date_body);
        cancelIcon = (ImageView) contentView.findViewById(R.id.cancle_iv);
        dateSpace = (IfengDateDialogView) contentView.findViewById(R.id.date_space);


        datePart = (RelativeLayout) contentView.findViewById(R.id.date_part);
        readTitleView = (TextView) contentView.findViewById(R.id.read_title);
        unreadTitleView = (TextView) contentView.findViewById(R.id.unread_title);
        // The NBSActionInstrumentation enter and exit calls wrap each handler for the monitoring
        // SDK; the handler itself just closes the dialog.
        dateBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Returning true consumes every touch on the date panel, so taps inside it never reach
        // dateBody's dismiss click.
        datePart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    // 显示当前View
    public void show() {
        // contentView is reused on every show, and a view that still has a parent cannot become
        // another window's content. So the container from the previous dialog is cleared first.
        ViewParent viewParent = contentView.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeAllViews();
        }

        dialog = new Dialog(context, R.style.shareDialogTheme);
        dialog.show();
        dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_ani);
        // Matching the parent both ways makes dateBody cover the whole screen, so a tap anywhere
        // outside datePart closes the dialog.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setContentView(contentView);
        dialogWindow.setGravity(Gravity.CENTER);
        // The read count is rebuilt from the tags on each show. With null or empty tags the text
        // view keeps its previous text. For example, five tags with two read give a red 2 and a
        // small "of" as the two format arguments.
        if (tags != null && !tags.isEmpty()) {
            readCount = 0;
            for (NewsTagBean newsTagBean : tags) {
                if (newsTagBean.isReaded()) {
                    readCount++;
                }
            }
            hasReadTextView.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.has_read_txt), "<font color=red>" + readCount + "</font>", "<font size=2>of</font>")));

        }
        final Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.date_dialog_in);
        // The panel slides in with a mild overshoot from the 0.9-tension interpolator.
        showAnimation.setInterpolator(new SoftOvershootInterpolator());

        //呈现的动画结束后，才可以显示动画
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Binding after the entrance ends means the item animation plays on a panel that
                // is already in place; tags may be null if setData was skipped.
                if (dateSpace != null) {
                    dateSpace.bindData(tags);
                    dateSpace.playItemAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        datePart.startAnimation(showAnimation);
        //判断当前时间和用户打开按钮的上次时间，是否是今天，如果不是，说明是今天第一次打开
        long lastDialogTime = AppPrefs.getLong(context, "dateViewKey", -1);
        // -1 means never opened. A time from an earlier day logs yes and is replaced with now. A
        // second opening on the same day logs no and leaves the stored time unchanged.
        if (lastDialogTime == -1 || !DateUtil.isToday(lastDialogTime)) {
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.osdhis).addYn("yes").builder().runStatistics();
            AppPrefs.putLong(context, "dateViewKey", System.currentTimeMillis());

        } else {
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.osdhis).addYn("no").builder().runStatistics();
        }

    }


    // 带退出动画关闭dialog
    public void dismiss() {
        // The exit runs only while the dialog is showing, so repeated dismiss calls after it
        // closes neither animate nor log again.
        if (dialog != null && dialog.isShowing()) {
            Animation dateOutAnimation = AnimationUtils.loadAnimation(context, R.anim.date_dialog_out);
            dateOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The dialog closes as soon as the exit animation starts. contentView is
                    // detached first so the next show can attach it again, and the date view is
                    // reset.
                    if (contentView != null) {
                        ViewParent parent = contentView.getParent();
                        if (parent != null && parent instanceof ViewManager) {
                            ((ViewManager) parent).removeView(contentView);
                        }
                    }
                    if (dialog != null) {
                        dateSpace.reset();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            datePart.startAnimation(dateOutAnimation);
            // The close statistic is sent once for each dismiss that passes the showing check.
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.csdhis).builder().runStatistics();

        }

    }

    /**
     * Replaces the listener and tags used by the next show. An item tap passes the tapped view's
     * id as the position and then closes the dialog. With a null listener, taps do nothing and the
     * dialog stays open.
     */
    public void setData(DateSelectListener dateSelectListener, ArrayList<NewsTagBean> tagBeans) {
        this.dateSelectListener = dateSelectListener;
        this.tags = tagBeans;
        dateSpace.setOnItemClickListener(new IfengDateDialogView.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (DateSelectDialog.this.dateSelectListener != null) {
                    int dateSelect = view.getId();
                    DateSelectDialog.this.dateSelectListener.onDateSelected(dateSelect);
                    dismiss();
                }
            }
        });
    }

    public interface DateSelectListener {
        void onDateSelected(int position);
    }
}
