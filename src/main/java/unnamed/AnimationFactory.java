package unnamed;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides for the bottom tab menu: out downwards by its own height, and back up into place.
 */
public class AnimationFactory {

    private static final long DURATION = 300;

    public static Animation createHideAnimation() {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        anim.setDuration(DURATION);
        return anim;
    }

    public static Animation createShowAnimation() {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(DURATION);
        return anim;
    }
}
