/*
 * Arranges seven inflated date items evenly around a circle, fills them from a list of NewsTagBean
 * and reveals them one after another. initItems adds the children, and onLayout places them and
 * records childCount. bindData copies texts and read or unread colours into each child, and
 * playItemAnimation starts animationHandler, which walks currentIndex through the children. Taps
 * on any item go to the registered OnItemClickListener. childCount is only set during layout, so
 * bindData and playItemAnimation do nothing before the first layout pass.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.NewsTagBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import unnamed.AppConfig;

/**
 * 日期子view环形排列的view
 */
public class IfengDateDialogView extends RelativeLayout {

    private int centerX;// 中心点X坐标
    private int centerY;// 中心点Y坐标
    private int itemWidth;// view宽度
    private int itemHeight;// view高度
    /**
     * Set in onLayout from getChildCount; it is zero until the first layout pass.
     */
    private int childCount;
    private int childX;// 每个子view的坐标x位置
    private int childY;// 每个子view上的坐标y位置
    /**
     * Angle in degrees between neighbouring items, 360 / childCount; with seven items it is about
     * 51.43.
     */
    private float angleStep;// 摆放子view的角度
    private Context context;
    private ArrayList<View> items = new ArrayList<View>();
    private OnItemClickListener itemClickListener;
    /**
     * Index of the next child to animate; the handler advances it and rewinds it to 0 after the
     * last child, and reset also rewinds it.
     */
    private int currentIndex = 0;
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the child to animate. Each step starts that child's item_show
            // animation and, while children remain, posts the next child 20 ms later, so seven
            // items all start within about 120 ms.
            switch (msg.what) {
            case 1:
                View childItemView = (View) msg.obj;
                childItemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.item_show));
                currentIndex++;
                if (currentIndex < childCount) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = getChildAt(currentIndex);
                    this.sendMessageDelayed(message, 20);
                } else {
                    // Rewinding here lets a later playItemAnimation start again from the first
                    // child.
                    currentIndex = 0;
                    this.removeMessages(1);
                }
                break;
            }
        }
    };

    public IfengDateDialogView(Context context) {
        super(context);
        this.context = context;
        initItems(context);
    }

    public IfengDateDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initItems(context);
    }

    /**
     * Adds seven date_item children, each with its own click listener; bindData later replaces
     * their ids with each bean's position.
     */
    private void initItems(Context context) {
        for (int i = 0; i < 7; i++) {
            LinearLayout child = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.date_item, null);
            child.setOnClickListener(new ItemClickListener());
            addView(child);
        }

    }

    /**
     * Hides every child on each layout pass, then centres it on a ring inset from the edges. The
     * ring starts at the top (angle -90°) and runs clockwise in screen coordinates.
     */
    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
        itemWidth = getWidth();
        itemHeight = getHeight();
        centerX = itemWidth / 2;
        centerY = itemHeight / 2;
        childCount = getChildCount();
        angleStep = 360f / childCount;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setVisibility(View.INVISIBLE);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Example: with a 400 by 400 view and an 80 px wide child, the horizontal radius is
            // 200 - 40 = 160. Child 0 gets centre (200, 40), so its left edge is 160 and its top
            // edge 0.
            final double childCenterX = centerX
                    + Math.cos((i * angleStep - 90) * Math.PI / 180)
                    * (centerX - w / 2);
            final double childCenterY = centerY
                    + Math.sin((i * angleStep - 90) * Math.PI / 180)
                    * (centerY - w / 2);
            childX = (int) (childCenterX - w / 2);
            childY = (int) (childCenterY - w / 2);
            child.layout(childX, childY, childX + w,
                    childY + h);
        }
    }

    /**
     * Starts the chain only after layout and only while currentIndex has not passed the last
     * child; the handler then schedules the remaining children.
     */
    public void playItemAnimation() {
        if (childCount > 0 && currentIndex < childCount) {
            Message message = new Message();
            message.what = 1;
            message.obj = getChildAt(currentIndex);
            animationHandler.sendMessage(message);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Cancels pending steps and rewinds currentIndex so the next playItemAnimation begins at the
     * first child; clearAnimation acts on this container, not on its children.
     */
    public void reset() {
        clearAnimation();
        if (animationHandler != null) {
            animationHandler.removeMessages(1);
            currentIndex = 0;
        }

    }

    @NBSInstrumented
    class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The enter and exit calls bracket the forwarded click for the instrumentation agent;
            // with no listener set, the click is ignored.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v);
            }
            NBSActionInstrumentation.onClickEventExit();
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    /**
     * Binds list entry i to child i and gives that child the bean's position as its view id. A
     * null or empty list leaves every child unchanged, and the list needs at least childCount
     * entries for list.get(i).
     */
    public void bindData(ArrayList<NewsTagBean> list) {
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (list == null)
                return;
            if (list.isEmpty())
                return;
            TextView date = (TextView) v.findViewById(R.id.item_date);
            TextView week = (TextView) v.findViewById(R.id.item_week);
            LinearLayout circleOut = (LinearLayout) v.findViewById(R.id.item_out);
            NewsTagBean bean = list.get(i);
            v.setId(bean.getPosition());
            date.setText(bean.getShowingName());
            week.setText(bean.getWeekName());
            boolean isReaded = bean.isReaded();
            // When AppConfig.isNightMode is true, the *_night resources are used. Read
            // items then get white text.
            if (AppConfig.isNightMode) {
                circleOut.setBackgroundResource(isReaded ? R.drawable.read_bg_night : R.drawable.unread_bg_night);
                v.setBackgroundColor(isReaded ? getResources().getColor(R.color.item_read_bg_night) :
                        getResources().getColor(R.color.item_unread_bg_night));
                date.setTextColor(isReaded ? 0xffffffff : getResources().getColor(R.color.date_unread_txxt_color));
                week.setTextColor(isReaded ? 0xffffffff : getResources().getColor(R.color.date_unread_txxt_color));
            } else {
                // Day theme: read items get the read_bg ring, item_read_bg and
                // date_read_txxt_color, while unread ones get unread_bg on white.
                circleOut.setBackgroundResource(isReaded ? R.drawable.read_bg : R.drawable.unread_bg);
                v.setBackgroundColor(isReaded ? getResources().getColor(R.color.item_read_bg) :
                        getResources().getColor(R.color.white));
                date.setTextColor(isReaded ? getResources().getColor(R.color.date_read_txxt_color) :
                        getResources().getColor(R.color.date_unread_txxt_color));
                week.setTextColor(isReaded ? getResources().getColor(R.color.date_read_txxt_color) :
                        getResources().getColor(R.color.date_unread_txxt_color));
            }
        }

    }

}
