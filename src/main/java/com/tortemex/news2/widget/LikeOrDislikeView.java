/*
 * Shows a vote count with an agree icon and a disagree icon, lets the user toggle either vote,
 * adjusts the count locally and swaps icons through paired hide and show animations. bind loads
 * state from outside, while taps go through like or dislike, which update agreed, disagreed and
 * likeNum and then start animations. Each animation sets its bit in animationFlags when created
 * and clears it when it ends. Every end handler calls notifyStateChanged, which waits until all
 * bits are clear, then re-enables taps and reports the net change to the LikeListener. While the
 * clicked flag is set, taps are ignored, so votes are handled one at a time.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.NumberParser;
import unnamed.AppLogger2;
import unnamed.DeviceInfo;

/**
 * Every constructor ends in init, so contentView, recommendText and both icons exist before bind
 * or any tap handler touches them.
 */
public class LikeOrDislikeView extends RelativeLayout {

    /**
     * Immutable pair of strings; both fields are final and set only by the constructor.
     */
    public static class StringPair {
        public final String first;
        public final String second;

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Kept for theme attribute lookups and for inflating the animation overlay layouts after
     * construction.
     */
    private Context context;
    private TextView recommendText;
    private ImageView agreeIcon;
    private ImageView disagreeIcon;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Set by like and dislike before their animations start, and cleared only by
     * notifyStateChanged once every animation has ended, or by setClicked. While true, both icon
     * tap handlers do nothing.
     */
    private boolean clicked;
    private boolean visible;
    /**
     * Current local vote state. like and dislike never leave both true, but bind stores whatever
     * it is given.
     */
    private boolean agreed;
    private boolean disagreed;
    /**
     * Last state handed to onStateChanged (or given to bind); notifyStateChanged compares against
     * these to decide whether to report.
     */
    private boolean lastAgreed, lastDisagreed;
    /**
     * Vote count kept as text. It may go negative after local edits, even though the display shows
     * "0" for it.
     */
    private String likeNum = "";
    /**
     * True until the first agree tap, or until bind is given agree = true. It selects the branch
     * that calls LikeListener.onAgree; disagreeFirst plays the same role for onDisagree.
     */
    private boolean agreeFirst;
    private boolean disagreeFirst;
    /**
     * Zero means no color was supplied, so a fully transparent color from the attribute is not
     * applied.
     */
    private int textColor;
    /**
     * One bit per running animation, using bits 0 to 7; zero in the low byte means nothing is
     * animating.
     */
    private int animationFlags = 0;

    /**
     * Marks animation number flag as running. Example: flag 5 ORs in 0x20.
     */
    private void setAnimationStart(int flag) {
        animationFlags |= 1 << flag;
    }

    private void setAnimationEnd(int flag) {
        // Clears the bit for flag. Example: flag 5 gives 0xff - 0x20 = 0xdf, so the AND drops bit
        // 5 and also anything above bit 7.
        animationFlags &= 0xff - (1 << flag);
    }

    private boolean isAnimationIdle() {
        // Only the low eight bits count, so a flag number of 8 or more would never hold off
        // notifyStateChanged.
        return (animationFlags & 0xff) == 0;
    }

    public LikeOrDislikeView(Context context) {
        this(context, null);
    }

    public LikeOrDislikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Resets the vote state to "nothing chosen" with both first-tap flags on, then lets init read
     * attributes and build the child views.
     */
    public LikeOrDislikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        clicked = false;
        visible = true;
        agreed = false;
        disagreed = false;
        lastAgreed = false;
        lastDisagreed = false;
        likeNum = "";
        agreeFirst = true;
        disagreeFirst = true;
        animationFlags = 0;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Must run before the textColor check below, which reads the value it sets.
        initAttrs(context, attrs);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getParent() is still null while the constructor runs, so inflate returns the layout root
        // unattached, and addView then attaches it.
        contentView = inflater.inflate(R.layout.widget_like_or_dislike, (ViewGroup) this.getParent());
        addView(contentView);
        recommendText = (TextView) contentView.findViewById(R.id.recommend);
        // Only a nonzero color from the lodv_textColor attribute overrides the layout's own text
        // color.
        if (textColor != 0) {
            // 设置文字颜色
            recommendText.setTextColor(textColor);
        }
        agreeIcon = (ImageView) contentView.findViewById(R.id.comment_agree_icon);
        disagreeIcon = (ImageView) contentView.findViewById(R.id.comment_disagree_icon);
        // Tapping the agree icon toggles the agree vote through like.
        agreeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Taps are dropped while a previous vote's animations are still running.
                if (!clicked) {
                    // The icon's direct parent is the container that like and dislike search for
                    // recommend and recommend_moudle, so both icons must sit directly in that
                    // RelativeLayout.
                    RelativeLayout container = (RelativeLayout) view.getParent();
                    like(container);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping the disagree icon toggles the disagree vote through dislike, with the same
        // clicked gate as the agree icon.
        disagreeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (!clicked) {
                    RelativeLayout container = (RelativeLayout) view.getParent();
                    dislike(container);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Reads the LikeOrDislikeView styleable from the XML attributes; the TypedArray is
        // recycled right after the one value is taken.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LikeOrDislikeView);
        textColor = ta.getColor(R.styleable.LikeOrDislikeView_lodv_textColor, 0);
        ta.recycle();
    }

    // 各动画在 animationFlags 中的位序号
    private static int animAgreeUnselect = 1;
    /**
     * Bit positions in animationFlags; the eight values 0 to 7 are all distinct, so each running
     * animation has a bit of its own. A new animation needs an unused bit below 8.
     */
    private static int animAgreeUnselect1 = 4;
    private static int animAgreeSelect = 5;
    private static int animAgreeSelect1 = 0;
    private static int animDisagreeUnselect = 3;
    private static int animDisagreeUnselect1 = 6;
    private static int animDisagreeSelect = 7;
    private static int animDisagreeSelect1 = 2;
    /**
     * Called at the start of every agree tap, including taps that withdraw the vote; dislike has
     * no counterpart.
     */
    private SupportClickListener supportClickListener;

    /**
     * Toggles the disagree vote. Casting a disagree subtracts one from the count and, if agree was
     * set, withdraws it and subtracts one more. Withdrawing a disagree adds one back.
     */
    private void dislike(View parent) {
        try {
            // The first-tap branch always casts a disagree and fires onDisagree. Later taps check
            // disagreed to choose between casting and withdrawing.
            if (!disagreeFirst) {
                RelativeLayout container = (RelativeLayout) parent;
                TextView recommend = (TextView) container.findViewById(R.id.recommend);
                // Withdrawing only changes the disagree side; agreed is untouched here.
                if (disagreed) {
                    // 取消不支持
                    likeNum = String.valueOf(getLikeNumInt() + 1);
                    disagreed = false;
                    // Only a parsed value above zero is formatted; zero, negative or unparsable
                    // counts show "0", while likeNum keeps the real value.
                    if (NumberParser.parse(likeNum, -1) > 0) {
                        recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                    } else {
                        recommend.setText("0");
                    }
                    // Set before the animation starts so a second tap during it is ignored.
                    clicked = true;
                    playDisagreeUnselect(parent);
                } else {
                    // 投反对票
                    likeNum = String.valueOf(getLikeNumInt() - 1);
                    // Set before playDisagreeSelect so the icon handler blocks repeat taps until
                    // all animations of this vote end.
                    clicked = true;
                    disagreed = true;
                    if (NumberParser.parse(likeNum, -1) > 0) {
                        recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                    } else {
                        recommend.setText("0");
                    }
                    playDisagreeSelect(parent);
                    // 取消支持
                    if (agreed) {
                        // Second decrement for switching sides. Example: likeNum "1" with agreed:
                        // the disagree gives 0, dropping the agree gives -1, and "0" is shown.
                        likeNum = String.valueOf(getLikeNumInt() - 1);
                        agreed = false;
                        if (NumberParser.parse(likeNum, -1) > 0) {
                            recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                        } else {
                            recommend.setText("0");
                        }
                        // Runs alongside the disagree select animation, so four bits are set and
                        // notifyStateChanged waits for all four ends.
                        playAgreeUnselect(parent);
                    }

                }
            } else {
                // Fired only on this first-tap path, before any state changes.
                if (listener != null) {
                    listener.onDisagree();
                }
                RelativeLayout container = (RelativeLayout) parent;
                TextView recommend = (TextView) container.findViewById(R.id.recommend);
                // 投反对票
                likeNum = String.valueOf(getLikeNumInt() - 1);
                // Example: bind(true, true, false, "5") then a disagree tap: onDisagree fires, 5
                // becomes 4, the agree is dropped to give 3, and "3" is shown.
                disagreed = true;
                clicked = true;
                if (NumberParser.parse(likeNum, -1) > 0) {
                    recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                } else {
                    recommend.setText("0");
                }
                playDisagreeSelect(parent);
                // 取消支持
                if (agreed) {
                    likeNum = String.valueOf(getLikeNumInt() - 1);
                    agreed = false;
                    if (NumberParser.parse(likeNum, -1) > 0) {
                        recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                    } else {
                        recommend.setText("0");
                    }
                    playAgreeUnselect(parent);
                }

            }
            // Skipped if an exception is thrown above, so the next tap takes the first-tap branch
            // again.
            disagreeFirst = false;
        } catch (Exception e) {
            // Exceptions are printed and logged with a "notSupport:" prefix and not rethrown;
            // fields changed before the throw stay changed.
            e.printStackTrace();
            AppLogger2.error(context, "notSupport:" + e);
        }
    }

    /**
     * 支持
     */
    private void like(View parent) {
        try {
            // Runs before any state check, so it is called even on the first tap, when onAgree
            // also fires below.
            if (supportClickListener != null) {
                supportClickListener.onSupport();
            }
            // The first-tap branch always casts an agree and fires onAgree; later taps check
            // agreed to choose between casting and withdrawing.
            if (!agreeFirst) {
                RelativeLayout container = (RelativeLayout) parent;
                TextView recommend = (TextView) container.findViewById(R.id.recommend);
                if (agreed) {
                    // 取消支持
                    likeNum = String.valueOf(getLikeNumInt() - 1);
                    // Withdrawing an agree changes only the agree side and lowers the count by
                    // one.
                    agreed = false;
                    if (NumberParser.parse(likeNum, -1) > 0) {
                        recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                    } else {
                        recommend.setText("0");
                    }
                    clicked = true;
                    playAgreeUnselect(parent);
                } else {
                    // 投支持票
                    likeNum = String.valueOf(getLikeNumInt() + 1);
                    // Blocks further taps until the agree select animation, and the disagree
                    // unselect if started, have ended.
                    clicked = true;
                    agreed = true;
                    if (NumberParser.parse(likeNum, -1) > 0) {
                        recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                    } else {
                        recommend.setText("0");
                    }
                    playAgreeSelect(parent);
                    // 取消不支持
                    if (disagreed) {
                        // Switching from disagree to agree adds one for the new agree and one for
                        // the dropped disagree. Example: "3" with disagreed becomes 4 and then 5.
                        disagreed = false;
                        likeNum = String.valueOf(getLikeNumInt() + 1);
                        if (NumberParser.parse(likeNum, -1) > 0) {
                            recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                        } else {
                            recommend.setText("0");
                        }
                        playDisagreeUnselect(parent);
                    }
                }
            } else {
                // Fired only on this first-tap path, after onSupport and before the count changes.
                if (listener != null) {
                    listener.onAgree();
                }
                RelativeLayout container = (RelativeLayout) parent;
                TextView recommend = (TextView) container.findViewById(R.id.recommend);
                // 投支持票
                likeNum = String.valueOf(getLikeNumInt() + 1);
                agreed = true;
                clicked = true;
                if (NumberParser.parse(likeNum, -1) > 0) {
                    recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                } else {
                    recommend.setText("0");
                }
                // Only this branch requests a redraw of the count text here; other branches rely
                // on setText alone.
                recommend.invalidate();
                playAgreeSelect(parent);
                // 取消不支持
                if (disagreed) {
                    // Restores the point the earlier disagree took away, so the net change is +2
                    // relative to the old count.
                    likeNum = String.valueOf(getLikeNumInt() + 1);
                    disagreed = false;
                    if (NumberParser.parse(likeNum, -1) > 0) {
                        recommend.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
                    } else {
                        recommend.setText("0");
                    }
                    playDisagreeUnselect(parent);
                }
            }
            // Skipped if an exception is thrown above, leaving the first-tap branch active for the
            // next tap.
            agreeFirst = false;
        } catch (Exception e) {
            e.printStackTrace();
            // Logs with a "support:" prefix and swallows the exception, like dislike.
            AppLogger2.error(context, "support:" + e);
        }
    }

    /**
     * Parses likeNum as a plain int. Null, empty, non-numeric or out-of-range text is printed and
     * gives 0, so a first agree on "" stores "1".
     */
    public int getLikeNumInt() {
        int ret = 0;
        try {
            ret = Integer.parseInt(likeNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Base class with empty bodies; callers override only the callbacks they need.
     */
    public static class LikeListener {
        public void onAgree() {
        }

        public void onDisagree() {
        }

        /**
         * Receives the settled vote state, the count text and this view once the animations have
         * finished and the state differs from the last report.
         */
        public void onStateChanged(boolean newAgreed, boolean newDisagreed, String likeNum, View view) {
        }
    }

    private LikeListener listener;

    /**
     * Replaces any previous listener; null turns off onAgree, onDisagree and onStateChanged.
     */
    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    /**
     * Loads externally known state without animation or callbacks. visible false hides the content
     * and leaves the text and icons as they were.
     */
    public void bind(boolean visible, boolean agree, boolean disagree, String likeNum) {
        this.visible = visible;
        agreed = agree;
        disagreed = disagree;
        // The new state becomes the baseline, so notifyStateChanged reports only changes the user
        // makes after this.
        lastAgreed = agree;
        lastDisagreed = disagree;
        this.likeNum = likeNum;
        // The first-tap flags are cleared here but never set back, so a false side keeps whatever
        // first-tap state it had.
        if (agree) {
            agreeFirst = false;
        }
        if (disagree) {
            disagreeFirst = false;
        }
        if (!visible) {
            // INVISIBLE keeps the space in the layout while the content is not shown.
            contentView.setVisibility(View.INVISIBLE);
            contentView.setClickable(false);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setClickable(true);

            // Same display rule as the tap handlers: counts at or below zero, or unparsable ones,
            // show "0".
            if (NumberParser.parse(likeNum, -1) > 0) {
                recommendText.setText(DeviceInfo.formatCount(NumberParser.parse(likeNum, -1)));
            } else {
                recommendText.setText("0");
            }
            // One TypedValue is reused for both lookups; resolveAttribute with resolveRefs true
            // leaves the drawable resource id in resourceId.
            TypedValue typedValue = new TypedValue();
            if (agree) {
                context.getTheme().resolveAttribute(agreeClickedAttr, typedValue, true);
                agreeIcon.setImageResource(typedValue.resourceId);
            } else {
                context.getTheme().resolveAttribute(agreeDefaultAttr, typedValue, true);
                agreeIcon.setImageResource(typedValue.resourceId);
            }
            if (disagree) {
                context.getTheme().resolveAttribute(disagreeClickedAttr, typedValue, true);
                disagreeIcon.setImageResource(typedValue.resourceId);
            } else {
                context.getTheme().resolveAttribute(disagreeDefaultAttr, typedValue, true);
                disagreeIcon.setImageResource(typedValue.resourceId);
            }
        }

    }

    /**
     * Theme attributes, not drawables, so the icons follow the current theme. They are resolved
     * anew on each bind and each animation.
     */
    private int agreeDefaultAttr = R.attr.comment_agree_default_attr;
    private int agreeClickedAttr = R.attr.comment_agree_clicked_attr;
    private int disagreeDefaultAttr = R.attr.comment_disagree_default_attr;
    private int disagreeClickedAttr = R.attr.comment_disagree_clicked_attr;

    /**
     * Takes effect on the next bind or tap; icons already shown are not refreshed.
     */
    public void setIconAttrs(int agreeDefault, int agreeClicked, int disagreeDefault,
                             int disagreeClicked) {
        agreeDefaultAttr = agreeDefault;
        agreeClickedAttr = agreeClicked;
        disagreeDefaultAttr = disagreeDefault;
        disagreeClickedAttr = disagreeClicked;
    }

    private void notifyStateChanged() {
        // Called from every animation end. It does nothing until the last running animation of the
        // vote has cleared its bit.
        if (isAnimationIdle()) {
            // Re-enables taps even when no listener is set.
            clicked = false;
            if (listener != null) {
                // Reports only a net change. The baseline moves only when a report is made, so
                // with no listener it stays at the bind values.
                if (lastAgreed != agreed || lastDisagreed != disagreed) {
                    listener.onStateChanged(agreed, disagreed, likeNum, this);
                    lastAgreed = agreed;
                    lastDisagreed = disagreed;
                }
            }
        }
    }

    /**
     * @return 取消后的图标动画
     */
    private Animation createAgreeUnselectAnimation(final View parent) {
        // Animates the agree icon back to its default look: the real icon plays a hide animation
        // while a temporary overlay with the default image plays a show animation on top of it.
        RelativeLayout container = (RelativeLayout) parent;
        // 运行原始图标消失动画
        final ImageView agreeDefault = (ImageView) container.findViewById(R.id.comment_agree_icon);
        Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.comment_icon_clicked_disappear);
        // Attached to the real icon; it begins when the returned set is started.
        agreeDefault.setAnimation(hideAnim);
        // 执行置换图标出现动画
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no root, so the layout params below decide where the overlay sits inside
        // recommend_moudle.
        final View agreeAni = inflater.inflate(R.layout.comment_agree_animation_default, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout recommend = (RelativeLayout) container.findViewById(R.id.recommend_moudle);
        // The overlay stays in recommend_moudle until the show animation ends.
        recommend.addView(agreeAni, lp);
        final ImageView replaceAgree = (ImageView) agreeAni.findViewById(R.id.comment_agree_icon_disappear);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(agreeDefaultAttr, typedValue, true);
        // The overlay is set to the default agree image first, so the end state is visible while
        // the real icon fades.
        replaceAgree.setImageResource(typedValue.resourceId);
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.comment_icon_default_appear);
        replaceAgree.setAnimation(showAnim);

        // false lets each child keep its own interpolator; the set only lets one start() run both.
        AnimationSet replaceAnim = new AnimationSet(false);
        replaceAnim.addAnimation(showAnim);
        replaceAnim.addAnimation(hideAnim);
        // Bits are set before the set is started, so notifyStateChanged cannot see an idle mask
        // between the two ends.
        setAnimationStart(animAgreeUnselect);
        setAnimationStart(animAgreeUnselect1);
        // Both children start together with no delay.
        hideAnim.setStartOffset(0);
        showAnim.setStartOffset(0);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(agreeDefaultAttr, value, true);
                // The real icon gets the default image before the overlay is removed, so the final
                // look does not flicker back.
                agreeDefault.setImageResource(value.resourceId);
                replaceAgree.clearAnimation();
                // Looks up recommend_moudle again from parent, the same container the overlay was
                // added to.
                RelativeLayout recommend = (RelativeLayout) parent.findViewById(R.id.recommend_moudle);
                recommend.removeView(agreeAni);
                setAnimationEnd(animAgreeUnselect1);
                notifyStateChanged();
            }
        });
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(agreeDefaultAttr, value, true);
                // Each of the two end handlers sets the final image, so the result is correct
                // whichever animation finishes first.
                agreeDefault.setImageResource(value.resourceId);
                agreeDefault.clearAnimation();
                setAnimationEnd(animAgreeUnselect);
                notifyStateChanged();
            }
        });
        return replaceAnim;
    }

    /**
     * Same hide and show pattern as createAgreeUnselectAnimation, but it ends with the clicked
     * agree image and uses the agree-specific animations.
     */
    private Animation createAgreeSelectAnimation(final View parent) {
        RelativeLayout container = (RelativeLayout) parent;
        // 运行原始图标消失动画
        final ImageView agreeDefault = (ImageView) container.findViewById(R.id.comment_agree_icon);
        Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.comment_agree_default_disappear);
        agreeDefault.setAnimation(hideAnim);
        // 执行置换图标出现动画
        LayoutParams lp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View agreeAni = inflater.inflate(R.layout.comment_agree_animation_clicked, null);
        final ImageView replaceAgree = (ImageView) agreeAni.findViewById(R.id.comment_agree_icon_appear);
        RelativeLayout recommend = (RelativeLayout) container.findViewById(R.id.recommend_moudle);
        recommend.addView(agreeAni, lp);
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.comment_agree_clicked_appear);
        TypedValue typedValue = new TypedValue();
        // The overlay shows the clicked image during the swap.
        context.getTheme().resolveAttribute(agreeClickedAttr, typedValue, true);
        replaceAgree.setImageResource(typedValue.resourceId);
        replaceAgree.setAnimation(showAnim);

        AnimationSet replaceAnim = new AnimationSet(false);
        replaceAnim.addAnimation(hideAnim);
        replaceAnim.addAnimation(showAnim);
        setAnimationStart(animAgreeSelect);
        setAnimationStart(animAgreeSelect1);
        showAnim.setStartOffset(0);
        hideAnim.setStartOffset(0);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(agreeClickedAttr, value, true);
                // The real icon is switched to the clicked image so it stays correct after the
                // overlay is removed.
                agreeDefault.setImageResource(value.resourceId);
                replaceAgree.clearAnimation();
                RelativeLayout recommend = (RelativeLayout) parent.findViewById(R.id.recommend_moudle);
                recommend.removeView(agreeAni);
                setAnimationEnd(animAgreeSelect1);
                notifyStateChanged();
            }
        });
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(agreeClickedAttr, value, true);
                agreeDefault.setImageResource(value.resourceId);
                agreeDefault.clearAnimation();
                // Clears only the hide animation's bit; the show animation's end clears
                // animAgreeSelect1.
                setAnimationEnd(animAgreeSelect);
                notifyStateChanged();
            }
        });
        return replaceAnim;
    }

    /**
     * Swaps the disagree icon to its clicked look with the same overlay pattern as the agree
     * animations.
     */
    private Animation createDisagreeSelectAnimation(final View parent) {
        RelativeLayout container = (RelativeLayout) parent;
        // 运行原始图标消失动画
        final ImageView disagreeDefault = (ImageView) container.findViewById(R.id.comment_disagree_icon);
        Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.comment_disagree_default_disappear);
        disagreeDefault.setAnimation(hideAnim);
        // 执行置换图标出现动画
        LayoutInflater inflater = LayoutInflater.from(context);
        final View disAgreeAni = inflater.inflate(R.layout.comment_disagree_animation_clicked, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed to the right of the recommend text rather than at the parent's left edge, as the
        // agree overlays are.
        lp.addRule(RelativeLayout.RIGHT_OF, container.findViewById(R.id.recommend).getId());
        RelativeLayout recommend = (RelativeLayout) container.findViewById(R.id.recommend_moudle);
        recommend.addView(disAgreeAni, lp);
        final ImageView replaceDisAgree = (ImageView) disAgreeAni.findViewById(R.id.comment_disagree_icon_appear);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(disagreeClickedAttr, typedValue, true);
        replaceDisAgree.setImageResource(typedValue.resourceId);
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.comment_disagree_clicked_appear);
        replaceDisAgree.setAnimation(showAnim);

        AnimationSet replaceAnim = new AnimationSet(false);
        replaceAnim.addAnimation(hideAnim);
        replaceAnim.addAnimation(showAnim);
        // Both disagree select bits are set before starting; dislike may also have set the agree
        // unselect bits for the same tap.
        setAnimationStart(animDisagreeSelect);
        setAnimationStart(animDisagreeSelect1);
        showAnim.setStartOffset(0);
        hideAnim.setStartOffset(0);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(disagreeClickedAttr, value, true);
                disagreeDefault.setImageResource(value.resourceId);
                replaceDisAgree.clearAnimation();
                RelativeLayout recommend = (RelativeLayout) parent.findViewById(R.id.recommend_moudle);
                // Removes only this overlay view; other overlays from the same tap stay until
                // their own show animation ends.
                recommend.removeView(disAgreeAni);
                setAnimationEnd(animDisagreeSelect1);
                notifyStateChanged();
            }
        });
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(disagreeClickedAttr, value, true);
                disagreeDefault.setImageResource(value.resourceId);
                disagreeDefault.clearAnimation();
                setAnimationEnd(animDisagreeSelect);
                notifyStateChanged();
            }
        });
        return replaceAnim;
    }

    /**
     * @return 取下后的图标动画
     */
    private Animation createDisagreeUnselectAnimation(final View parent) {
        // Returns the disagree icon to its default look. It uses the same shared hide and show
        // animations as createAgreeUnselectAnimation.
        RelativeLayout container = (RelativeLayout) parent;
        // 运行原始图标消失动画
        final ImageView disagreeDefault = (ImageView) container.findViewById(R.id.comment_disagree_icon);
        Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.comment_icon_clicked_disappear);
        disagreeDefault.setAnimation(hideAnim);
        // 执行置换图标出现动画
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, container.findViewById(R.id.recommend).getId());
        LayoutInflater inflater = LayoutInflater.from(context);
        final View disAgreeAni = inflater.inflate(R.layout.comment_disagree_animation_default, null);
        final ImageView replaceDisAgree = (ImageView) disAgreeAni.findViewById(R.id.comment_disagree_icon_appear);
        RelativeLayout recommend = (RelativeLayout) container.findViewById(R.id.recommend_moudle);
        recommend.addView(disAgreeAni, lp);

        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.comment_icon_default_appear);
        TypedValue typedValue = new TypedValue();
        // The overlay takes the default disagree image, the target state of this swap.
        context.getTheme().resolveAttribute(disagreeDefaultAttr, typedValue, true);
        replaceDisAgree.setImageResource(typedValue.resourceId);
        replaceDisAgree.setAnimation(showAnim);

        AnimationSet replaceAnim = new AnimationSet(false);
        replaceAnim.addAnimation(showAnim);
        replaceAnim.addAnimation(hideAnim);
        setAnimationStart(animDisagreeUnselect);
        setAnimationStart(animDisagreeUnselect1);
        showAnim.setStartOffset(0);
        hideAnim.setStartOffset(0);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(disagreeDefaultAttr, value, true);
                disagreeDefault.setImageResource(value.resourceId);
                replaceDisAgree.clearAnimation();
                RelativeLayout recommend = (RelativeLayout) parent.findViewById(R.id.recommend_moudle);
                // Removing the overlay before clearing the bit means it is gone by the time the
                // final notifyStateChanged reports.
                recommend.removeView(disAgreeAni);
                setAnimationEnd(animDisagreeUnselect1);
                notifyStateChanged();

            }
        });
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(disagreeDefaultAttr, value, true);
                disagreeDefault.setImageResource(value.resourceId);
                disagreeDefault.clearAnimation();
                // If this is the last bit still set, this call re-enables taps and may fire
                // onStateChanged.
                setAnimationEnd(animDisagreeUnselect);
                notifyStateChanged();
            }
        });
        return replaceAnim;
    }

    private void playAgreeUnselect(View parent) {
        // Creating the animation sets its bits and attaches the children to their views; start()
        // then runs them both.
        Animation ani = createAgreeUnselectAnimation(parent);
        ani.start();
    }

    private void playAgreeSelect(View parent) {
        Animation ani = createAgreeSelectAnimation(parent);
        ani.start();
    }

    private void playDisagreeSelect(View parent) {
        Animation ani = createDisagreeSelectAnimation(parent);
        ani.start();
    }

    private void playDisagreeUnselect(View parent) {
        Animation ani = createDisagreeUnselectAnimation(parent);
        ani.start();
    }

    /**
     * Lets outside code block taps (true) or unblock them (false) without waiting for animations;
     * notifyStateChanged still resets it to false when the mask becomes idle.
     */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }


    /**
     * Callback for every agree tap, called before the count or icons change.
     */
    public interface SupportClickListener {
        void onSupport();
    }

    /**
     * Replaces any previous callback; null disables it.
     */
    public void setSupportClickListener(SupportClickListener supportClickListener) {
        this.supportClickListener = supportClickListener;
    }
}
