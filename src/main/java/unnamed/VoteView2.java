/*
 * Builds and drives one vote card view: a header with topic, time, participant count and status, a
 * list of tappable question items, and a list of result bars. bind reads a Data object and fills
 * one list or the other, depending on whether the vote is overdue or already voted. A tap only
 * records the index and informs ItemClickListener. showResult(true) then raises the total count,
 * rebuilds the result rows (the chosen row gets a floating animation and one extra vote) and shows
 * the bars. getView applies per-viewType changes and returns the root view.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.vote.VoteProgress;
import com.tortemex.news2.vote.entity.Data;
import com.tortemex.news2.vote.entity.VoteItemInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 调用VoteProgress，实现投票
 */
public class VoteView2 {
    private Context context;
    private View rootView;
    private LayoutInflater inflater;

    private TextView titleView;
    private TextView timeView;
    private TextView partakeView;
    private TextView statusView;

    private LinearLayout questionModule;
    private LinearLayout resultModule;
    /**
     * Holds one bar per item, indexed like data.getIteminfo(). It is created in bind, filled by
     * addResultItem and set to null at the end of showResult, so showResult can run only once per
     * bind.
     */
    private VoteProgress[] progressBars;

    private ImageView shareView;

    private TextView messageView;

    /**
     * Five colors cycled by item index, so item 5 reuses red and item 6 reuses blue.
     */
    private VoteProgress.VoteBarColor[] barColors;

    private int backgroundRes;

    /**
     * Set to 3 by showQuestion and to 4 by showResult.
     */
    private int state = 0;

    /**
     * Total votes parsed from data.getVotecount(). Every item's percentage is divided by this
     * value.
     */
    private int voteCount;

    private int viewType;

    private ItemClickListener itemClickListener;

    private ActionListener actionListener;

    private Data data;

    private boolean clickable;

    /**
     * Index of the last tapped question item, or -1 before any tap. addResultItem uses it to
     * animate and count the chosen row.
     */
    private int selectedIndex;

    private boolean voted;

    private boolean overdue;

    /**
     * Locale.US keeps the decimal separator a period, so the text parses back with Float.valueOf
     * in any device locale, e.g. one third of the votes formats as "33.3".
     */
    private NumberFormat percentFormat;

    private VoteView2(Context context, int viewType, int backgroundRes) {
        this.context = context;
        this.backgroundRes = backgroundRes;
        this.clickable = false;
        this.selectedIndex = -1;
        this.percentFormat = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
        this.barColors = new VoteProgress.VoteBarColor[] { VoteProgress.VoteBarColor.COLOR_RED,
                VoteProgress.VoteBarColor.COLOR_BLUE, VoteProgress.VoteBarColor.COLOR_YELLOW,
                VoteProgress.VoteBarColor.COLOR_DARK_BLUE, VoteProgress.VoteBarColor.COLOR_GREEN };

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.vote_module, null);
        // A zero backgroundRes means none was given and falls back to channellist_selector. Each
        // item row follows the same rule.
        if (backgroundRes != 0) {
            rootView.setBackgroundResource(backgroundRes);
        } else {
            rootView.setBackgroundResource(R.drawable.channellist_selector);
        }

        titleView = (TextView) findView(R.id.vote_title);
        timeView = (TextView) findView(R.id.vote_create_time);
        partakeView = (TextView) findView(R.id.vote_partakeNum);
        statusView = (TextView) findView(R.id.vote_status);

        questionModule = (LinearLayout) findView(R.id.vote_question_module);
        resultModule = (LinearLayout) findView(R.id.vote_result_module);

        shareView = (ImageView) findView(R.id.vote_share);

        messageView = (TextView) findView(R.id.vote_message);

        // A tap while offline shows a network error toast and skips the action listener.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!NetworkUtils.isNetworkConnected()) {
                    PromptToast.getInstance(context).showStoreRes(R.drawable.toast_slice_wrong,
                            R.string.network_err_title, R.string.network_err_message);
                } else {
                    if(actionListener != null){
                        actionListener.onAction();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.viewType = viewType;
    }
    public static VoteView2 create(Context context, int viewType) {
        return new VoteView2(context, viewType, 0);
    }
    public static VoteView2 create(Context context, int viewType, int backgroundRes) {
        return new VoteView2(context, viewType, backgroundRes);
    }
    public VoteView2 setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }
    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Rows are appended without clearing either module, so bind is meant to run once per instance
     * and before showResult or showQuestion.
     */
    public VoteView2 bind(Data data) {
        this.data = data;
        this.overdue = data.isOverDue();
        // voted is read only here, so after a tap it stays false, and showResult(true) renders
        // fresh results that include the new vote.
        this.voted = data.isVoted(context);
        renderHeader();
        ArrayList<VoteItemInfo> voteItemInfoList = data.getIteminfo();
        int size = voteItemInfoList.size();
        this.progressBars = new VoteProgress[size];
        for (int i = 0; i < size; i++){
            final VoteItemInfo info = voteItemInfoList.get(i);
            final int index = i;
            // An overdue or already voted vote gets result rows now. Otherwise it gets question
            // rows, and renderResult builds the result rows later.
            if(overdue || voted) {
                this.addResultItem(index, info);
            } else {
                this.addQuestionItem(index, info);
            }
        }

        if (overdue || voted) {
            this.showResult(false);
        } else {
            this.showQuestion();
        }
        return this;
    }

    private void renderResult() {
        // Clearing first drops rows from any earlier render. voteCount is read again because
        // showResult(true) has just raised the stored total.
        resultModule.removeAllViews();
        voteCount = Integer.valueOf(data.getVotecount());
        ArrayList<VoteItemInfo> voteItemInfoList = data.getIteminfo();
        int size = voteItemInfoList.size();
        for (int i = 0; i < size; i++){
            final VoteItemInfo info = voteItemInfoList.get(i);
            final int index = i;
            this.addResultItem(index, info);
        }
        partakeView.setText(voteCount + "人参与");
    }

    private void renderHeader(){
        titleView.setText(data.getTopic());
        timeView.setText(data.getPublished());
        voteCount = Integer.valueOf(data.getVotecount());
        partakeView.setText(voteCount + "人参与");
        if (!overdue){
            statusView.setText("进行中");
        }else{
            statusView.setText("投票已过期");
        }
    }

    /**
     * The click stores the index only when a listener is set, so without a listener a later
     * showResult animates no row.
     */
    private void addQuestionItem(final int index, final VoteItemInfo info){
        View view = inflater.inflate(R.layout.vote_question_item, null);
        if (backgroundRes != 0) {
            view.setBackgroundResource(backgroundRes);
        } else {
            view.setBackgroundResource(R.drawable.channellist_selector);
        }
        TextView textView = (TextView) view.findViewById(R.id.vote_question_text);
        textView.setText(info.getTitle());
        questionModule.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(itemClickListener != null){
                    selectedIndex = index;
                    itemClickListener.onItemClick(index, info);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * @param isAnimation 是否被点击动画效果
     */
    public void showResult(boolean isAnimation) {
        state = 4;
        if(isAnimation){
            try {
                // After a tap the stored total rises by one before renderResult reads it, which
                // matches the extra vote that addResultItem adds to the selected item. A total
                // that cannot be parsed is left unchanged.
                int oldCount = Integer.parseInt(data.getVotecount());
                oldCount++;
                data.setVotecount("" + oldCount);
            } catch (Exception e) {
            }
        }
        // For an overdue or already voted vote, bind has already built the result rows, and they
        // are reused as they are.
        if (!overdue && !voted) {
            renderResult();
        }
        questionModule.setVisibility(View.GONE);
        resultModule.setVisibility(View.VISIBLE);
        messageView.setText(context.getString(R.string.vote_result_message));

        // Bars jump straight to their value when the card is clickable or not animated. Only a
        // non-clickable card after a tap animates them.
        if(clickable || !isAnimation){
            for (VoteProgress progress : progressBars) {
                progress.showPercent();
            }
        } else {
            for (VoteProgress progress : progressBars) {
                progress.animatePercent();
            }
        }

        progressBars = null;
    }

    public void showQuestion() {
        state = 3;
        questionModule.setVisibility(View.VISIBLE);
        resultModule.setVisibility(View.GONE);
        messageView.setText(context.getString(R.string.vote_question_message));
    }

    private void addResultItem(final int index, final VoteItemInfo info) {
        View view = inflater.inflate(R.layout.vote_result_item, null);
        if (backgroundRes != 0) {
            view.setBackgroundResource(backgroundRes);
        } else {
            view.setBackgroundResource(R.drawable.channellist_selector);
        }
        TextView percentView = (TextView) view.findViewById(R.id.vote_percent);
        TextView numView = (TextView) view.findViewById(R.id.vote_num);
        TextView textView = (TextView) view.findViewById(R.id.vote_result_text);
        VoteProgress progress = (VoteProgress) view.findViewById(R.id.bar);
        // Indexes 0 to 4 map directly and larger ones wrap, e.g. index 7 gets barColors[2],
        // yellow.
        if (index < 5) {
            progress.setVoteBarColor(barColors[index]);
        } else {
            progress.setVoteBarColor(barColors[index % 5]);// 若当前项目序号不小于5
        }
        progressBars[index] = progress;
        // The selected row gains one vote, and the new count is written back to info.
        int num = Integer.valueOf(info.getVotecount());
        if (selectedIndex == index) {
            final ImageView slice = (ImageView) view.findViewById(R.id.img_slice);
            // The chosen row's slice image rises 100 px over 2 s while fading out in 0.6 s. It is
            // shown when the animation starts and hidden when it ends.
            final TranslateAnimation transAnimation = new TranslateAnimation(0,0, 0, -100);
            transAnimation.setDuration(2000);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(600);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(transAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    slice.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    slice.clearAnimation();
                    slice.setVisibility(View.GONE);
                }
            });
            slice.startAnimation(animationSet);
            num++;
            info.setVotecount(String.valueOf(num));
        }
        numView.setText(num + "票");
        String percent = "0.0";
        // Percent is num / voteCount * 100 to one decimal, e.g. 3 of 8 votes gives 37.5, and with
        // no votes in total it stays "0.0". The same text sets info's nump, the label and the bar,
        // so all three agree.
        if(this.voteCount > 0){
            percent = percentFormat.format((float) num / this.voteCount * 100);
        }
        info.setNump(Float.valueOf(percent));
        percentView.setText(formatPercent(percent));

        progress.setPercent(Float.valueOf(percent));
        textView.setText(info.getTitle());
        resultModule.addView(view);
    }

    /**
     * Only the trailing % is drawn at half size, e.g. in "37.5%" the span covers index 4 to 5.
     */
    private SpannableString formatPercent(String percent) {
        SpannableString spanString = new SpannableString(percent + "%");
        spanString.setSpan(new RelativeSizeSpan(0.5f), percent.length(), percent.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private View findView(int id) {
        return this.rootView.findViewById(id);
    }

    public View getView() {
        // Type 1 hides share with INVISIBLE, which keeps its space. Type 2 removes the time with
        // GONE. The title color changes only while AppConfig.isNightMode is false.
        if (viewType == 1) {
            shareView.setVisibility(View.INVISIBLE);
            if(!AppConfig.isNightMode) {
	            titleView.setTextColor(context.getResources()
	                    .getColor(R.color.black));
            }
        }else if (viewType == 2) {
            timeView.setVisibility(View.GONE);
            if(!AppConfig.isNightMode) {
	            titleView.setTextColor(context.getResources()
	            		.getColor(R.color.topic_title_font));
            }
        }
        return rootView;
    }

    public static interface ActionListener {
        void onAction();
    }

    public static interface ItemClickListener{
        void onItemClick(int index, VoteItemInfo itemInfo);
    }
}
