/*
 * Displays a RecyclerView grid of interest tags, each a card with a background icon, a shade
 * layer, an add button and up to three sub-item rows, and animates expanding or collapsing a card
 * when it is tapped. Cards are inflated and sized in onCreateViewHolder, but their data is filled
 * in bindItem when each holder is attached to the window, not in onBindViewHolder. Selection state
 * is read from an InterestSelectionListener, and taps are reported back to it. Sub-items only
 * receive the listener that is set when their holder is constructed. A holder's expanded flag
 * blocks further taps until the running animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.interest.InterestSubItem;
import com.tortemex.news2.interest.InterestTag;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 兴趣标签Adapter
 */
public class InterestTagAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; getItemCount and bindItem read it directly.
     */
    private ArrayList<InterestTag> tags;
    /**
     * Three fallback icons, chosen by position modulo 3 in getTagIcon when a title has no
     * dedicated drawable.
     */
    private int[] defaultDrawableIds = {R.drawable.interest_default_1, R.drawable.interest_default_2, R.drawable.interest_default_3};
    /**
     * Shared by every adapter in the process: the first holder constructed computes them from the
     * screen width, and later holders reuse them; itemHeight sets each card's height.
     */
    private static int itemWidth = 0, itemHeight = 0;
    private static int spareIntE = 0, spareIntF = 0;

    public InterestSelectionListener getListener() {
        return listener;
    }

    public void setListener(InterestSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Read live by onClick and bindItem, but passed to a holder's sub-items only once, in the
     * TagViewHolder constructor.
     */
    private InterestSelectionListener listener;

    public InterestTagAdapter(ArrayList<InterestTag> tags) {
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Inflates the card without attaching it to parent, so RecyclerView can add it; sizing and the
     * sub-item slots are set up by the TagViewHolder constructor.
     */
    public TagViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.interest_selection_item_layout, parent, false);
        return new TagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No data is filled here; bindItem does that when the holder is attached to the window.
        bindItemAt((TagViewHolder) holder, position);
    }

    public void bindItemAt(TagViewHolder holder, int position) {

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Rebinds on every attach, so a holder scrolled back into view is refreshed from tags even
        // without a new onBindViewHolder call.
        bindItem((TagViewHolder) holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Fills a holder from tags at the index given by holder.getAdapterPosition(). The same index also picks the
     * fallback icon.
     */
    public void bindItem(TagViewHolder holder) {
        // The base attach hook runs here because onViewAttachedToWindow delegates to this method
        // instead of calling super itself.
        super.onViewAttachedToWindow(holder);
        // A holder that is not yet laid out, or whose item was removed, has no position; indexing
        // tags with -1 would throw.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        InterestTag tag = tags.get(holder.getAdapterPosition());
        holder.setTag(tag);
        holder.nameText.setText(tag.title);
        // The local icon is set as background before any remote logo request is made for the same
        // view.
        holder.backgroundImage.setBackgroundResource(getTagIcon(tag.title, holder.getAdapterPosition()));
        if(!TextUtils.isEmpty(tag.logo)) {
            IfengNewsApp.getInstance();
            IfengNewsApp.getNetManager().display(new ImageRequest(tag.logo, holder.backgroundImage, Drawable.class,
                            258, IfengNewsApp.getInstance()),
                    new ImageLoader2.FadeImageTarget(null));
        }
        // Without a listener, the sub-items and selection visuals keep whatever a previous binding
        // left on this holder.
        if (getListener() != null) {
            ///update children
            for (int i = 0; i < 3; i++) {
                // Each holder has exactly three sub-item slots. Children past the third are not
                // shown, and unused slots are hidden and cleared so a recycled holder keeps no
                // earlier tag's entries. E.g. two children fill slots 0 and 1, and slot 2 is
                // hidden.
                if (i <= tag.childs.size() - 1) {
                    InterestSubItem sub = (InterestSubItem) holder.subItemContainer.getChildAt(i);
                    sub.setData(tag.title, tag.childs.get(i));
                    sub.setVisibility(View.VISIBLE);
                    // Alpha is reset because a collapse animation can leave it at 0.
                    sub.setAlpha(1f);
                } else {
                    InterestSubItem sub = (InterestSubItem) holder.subItemContainer.getChildAt(i);
                    sub.setVisibility(View.GONE);
                    sub.setData("", "");
                }
            }

            // The tag itself is queried with an empty child name, the same form onClick uses when
            // reporting expand and collapse.
            boolean selected = getListener().isTagSelected(tag.title, "");
            holder.addButton.setSelected(selected);
            holder.topLayout.setSelected(selected);
            if (selected) {
                holder.subItemContainer.setVisibility(View.VISIBLE);
                holder.selectedBackground.setVisibility(View.VISIBLE);
                holder.selectedBackground.setAlpha(1f);
                // These two shade colours equal the end values of the expand and collapse
                // animations (alpha 0x99 and 0x26), so a rebound card matches one that was
                // animated.
                holder.shadeView.setBackgroundColor(Color.parseColor("#99000000"));
            } else {
                holder.subItemContainer.setVisibility(View.GONE);
                holder.selectedBackground.setVisibility(View.GONE);
                holder.shadeView.setBackgroundColor(Color.parseColor("#26000000"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Caches the card's views and handles the tap that toggles expansion; tag is set by bindItem
     * and read by onClick.
     */
    @NBSInstrumented
    class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView backgroundImage;
        public TextView nameText;
        public ImageView addButton;
        public LinearLayout subItemContainer;
        public RelativeLayout topLayout;
        public ImageView selectedBackground;
        public View shadeView;

        /**
         * True from an accepted tap until the animation's end listener clears it; taps in between
         * do nothing.
         */
        public boolean expanded = false;

        public InterestTag tag;

        public TagViewHolder(View itemView) {
            super(itemView);
            // Only the first holder measures; the sizes are static, so every later card gets the
            // same height.
            if (itemWidth == 0) {
                computeItemSize(itemView);
            }
            backgroundImage = (ImageView) itemView.findViewById(R.id.item_background_img);
            shadeView = itemView.findViewById(R.id.item_shade);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
            addButton = (ImageView) itemView.findViewById(R.id.add_btn);
            subItemContainer = (LinearLayout) itemView.findViewById(R.id.sub_item_content);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.item_top);
            selectedBackground = (ImageView) itemView.findViewById(R.id.item_selected_background);

            // Creates the three sub-item slots that bindItem fills; they start hidden.
            for (int i = 0; i < 3; i++) {
                InterestSubItem subItem = new InterestSubItem(subItemContainer.getContext());
                subItem.setInterestHandlerListener(listener);
                subItem.setVisibility(View.GONE);
                subItemContainer.addView(subItem);
            }


            // Inflating with the parent gives RecyclerView.LayoutParams here; only the height is
            // forced, and the width stays as the layout defines it.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.height = itemHeight;

            itemView.setLayoutParams(lp);
            LogUtils.debug("onBindViewHolder", lp.width + " - " + lp.height);

            itemView.setOnClickListener(this);
        }


        public void setTag(InterestTag tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View view) {
            // Enter and exit hooks of the click instrumentation bracket the handler.
            NBSActionInstrumentation.onClickEventEnter(view, this);
            switch (view.getId()) {
                // Only a click from a view with this id is handled; any other id goes straight to
                // the exit hook.
                case R.id.interest_layout:
                    if (expanded) {
                    } else {
                        expanded = true;
                        // topLayout's selected state, set by bindItem or toggled when an animation
                        // ends, decides whether this tap expands or collapses.
                        if (!topLayout.isSelected()) {
                            //expand
                            if (listener != null) {
                                listener.onTagExpanded(tag.title, "");
                            }

                            // Views are made visible before the fade-in so the alpha animations
                            // can be seen; collapse hides them only after its animation ends.
                            subItemContainer.setVisibility(View.VISIBLE);
                            selectedBackground.setVisibility(View.VISIBLE);
                            expandItem(this);

                        } else {
                            //shrink
                            if (listener != null) {
                                listener.onTagCollapsed(tag.title, "");
                            }
                            collapseItem(this);
                        }
                    }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Runs three tracks at once: a 300 ms fade of the selected background and shade, and a
     * two-step add-button rotation (0 to 45 degrees over 150 ms, then 270 to 360 degrees starting
     * at 150 ms). The third track is a 300 ms fade-in of each sub-item. The second rotation ends
     * at about 300 ms, flips topLayout to selected and clears expanded.
     */
    private void expandItem(final TagViewHolder holder) {

        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(holder.selectedBackground, "alpha", 0f, 1f);

        ObjectAnimator cw = ObjectAnimator.ofFloat(holder.addButton, "rotation", .0f, 45f);
        ObjectAnimator cwr = ObjectAnimator.ofFloat(holder.addButton, "rotation", 270f, 360f);
        cwr.setStartDelay(150);

        cw.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Marks the button selected between the two rotation steps, so its selected state
                // changes halfway through.
                holder.addButton.setSelected(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        cwr.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Toggled rather than set, so it depends on topLayout being unselected when the
                // expand began.
                holder.topLayout.setSelected(!holder.topLayout.isSelected());
                holder.expanded = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        bgAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Progress is play time over the 300 ms duration, clamped to 1, and maps to shade
                // alpha 0.15 to 0.6. E.g. at 0 ms: 0.15*255+0.5 gives 38 (0x26); at 300 ms: 153
                // (0x99), giving #99000000.
                float fraction = valueAnimator.getCurrentPlayTime() * 1f / 300f;
                fraction = Math.min(1f, fraction);
                int alpha = (int) ((fraction * 0.45f + 0.15f) * 255f + 0.5f);
                // Alpha here stays between 38 and 153, so the hex string always has two digits.
                String argb = Integer.toHexString(alpha);
                holder.shadeView.setBackgroundColor(Color.parseColor("#" + argb + "000000"));
            }
        });
        bgAlphaAnim.setDuration(300);
        bgAlphaAnim.start();

        cw.setDuration(150);
        cwr.setDuration(150);
        cw.start();
        cwr.start();

        for (int i = 0; i < holder.subItemContainer.getChildCount(); i++) {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(holder.subItemContainer.getChildAt(i), "alpha", 0f, 1f);
            alphaAnim.setDuration(300);
            alphaAnim.start();
        }
    }

    /**
     * Mirrors expandItem in reverse: the shade fades from alpha 0.6 to 0.15 over 300 ms, and the
     * sub-items fade out. The add button rotates 360 to 270 degrees, then, after a 150 ms delay,
     * 45 to 0 degrees. Views are hidden and state is reset only when the delayed rotation ends.
     */
    private void collapseItem(final TagViewHolder holder) {
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(holder.selectedBackground, "alpha", 1f, 0f);

        ObjectAnimator cwr = ObjectAnimator.ofFloat(holder.addButton, "rotation", 360f, 270f);
        ObjectAnimator cw = ObjectAnimator.ofFloat(holder.addButton, "rotation", 45f, 0f);
        cw.setStartDelay(150);

        cwr.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clears the button's selected state after the first rotation step.
                holder.addButton.setSelected(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        cw.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Toggles topLayout back, hides the background and sub-items, deselects every
                // sub-item, and then re-enables taps.
                holder.topLayout.setSelected(!holder.topLayout.isSelected());
                holder.selectedBackground.setVisibility(View.GONE);
                holder.subItemContainer.setVisibility(View.GONE);
                for (int i = 0; i < holder.subItemContainer.getChildCount(); i++) {
                    holder.subItemContainer.getChildAt(i).setSelected(false);
                }
                holder.expanded = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        bgAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getCurrentPlayTime() * 1f / 300f;
                fraction = Math.min(1f, fraction);
                // E.g. at 0 ms: 0.6*255+0.5 gives 153 (0x99); at 300 ms: 38 (0x26).
                int alpha = (int) ((0.6f - fraction * 0.45f) * 255f + 0.5f);
                String argb = Integer.toHexString(alpha);
                holder.shadeView.setBackgroundColor(Color.parseColor("#" + argb + "000000"));
            }
        });

        bgAlphaAnim.setDuration(300);
        bgAlphaAnim.start();

        cwr.setDuration(150);
        cw.setDuration(150);
        cwr.start();
        cw.start();

        for (int i = 0; i < holder.subItemContainer.getChildCount(); i++) {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(holder.subItemContainer.getChildAt(i), "alpha", 1f, 0f);
            alphaAnim.setDuration(300);
            alphaAnim.start();
        }
    }

    /**
     * Maps each known title to its own drawable by exact string match. Any other title gets one of
     * the three defaults, cycling by position: e.g. position 4 gives 4 % 3 = 1, the second
     * default. title must not be null, since equals is called on it.
     */
    private int getTagIcon(String title, int position) {
        int resId;
        if (title.equals("财经")) {
            resId = R.drawable.caij;

        } else if (title.equals("房产")) {
            resId = R.drawable.fangc;

        } else if (title.equals("佛教")) {
            resId = R.drawable.foj;

        } else if (title.equals("搞笑")) {
            resId = R.drawable.gaox;

        } else if (title.equals("国际")) {
            resId = R.drawable.guoj;

        } else if (title.equals("健康")) {
            resId = R.drawable.jiank;

        } else if (title.equals("教育")) {
            resId = R.drawable.jiaoy;

        } else if (title.equals("军事")) {
            resId = R.drawable.juns;

        } else if (title.equals("科技")) {
            resId = R.drawable.kej;

        } else if (title.equals("科学探索")) {
            resId = R.drawable.kex;

        } else if (title.equals("历史")) {
            resId = R.drawable.lis;

        } else if (title.equals("旅游")) {
            resId = R.drawable.lvy;

        } else if (title.equals("美女")) {
            resId = R.drawable.mein;

        } else if (title.equals("亲子")) {
            resId = R.drawable.muy;

        } else if (title.equals("汽车")) {
            resId = R.drawable.qic;

        } else if (title.equals("情感")) {
            resId = R.drawable.qingg;

        } else if (title.equals("摄影")) {
            resId = R.drawable.shey;

        } else if (title.equals("时尚")) {
            resId = R.drawable.shis;

        } else if (title.equals("时政")) {
            resId = R.drawable.shiz;

        } else if (title.equals("收藏")) {
            resId = R.drawable.shouc;

        } else if (title.equals("体育")) {
            resId = R.drawable.tiy;

        } else if (title.equals("星座")) {
            resId = R.drawable.xingz;

        } else if (title.equals("游戏")) {
            resId = R.drawable.youx;

        } else if (title.equals("娱乐")) {
            resId = R.drawable.yul;
        } else {
            position %= 3;
            return defaultDrawableIds[position];
        }
        return resId;
    }


    /**
     * Splits the screen width into three columns after reserving 30 dp, then derives the height
     * from a 0.88 width-to-height ratio. E.g. 1080 px wide at density 3: (1080 - 90) / 3 = 330 px
     * wide, and 330 / 0.88 = 375 px tall.
     */
    private void computeItemSize(View view) {
        float density = view.getContext().getResources().getDisplayMetrics().density;
        int screenWidth = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        itemWidth = (int) ((screenWidth - density * 30) / 3f + 0.5f);
        itemHeight = (int) (itemWidth / 0.88f + 0.5f);
        LogUtils.debug("initWH", screenWidth + " " + itemWidth + " - " + itemHeight);
    }

    /**
     * Callbacks take a tag title and a child name; every call in this adapter passes an empty
     * child.
     */
    public interface InterestSelectionListener {
        void onTagExpanded(String tag, String child);

        void onTagCollapsed(String tag, String child);

        boolean isTagSelected(String tag, String child);
    }
}
