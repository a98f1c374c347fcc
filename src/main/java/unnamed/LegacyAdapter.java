/*
 * Builds an animator by handing the given AnimationCreator, together with a new AdvertFilter, to
 * the inherited init of AnimatorBasic.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class LegacyAdapter extends AnimatorBasic {
    public LegacyAdapter(final AnimationCreator animator) {
        super.init(animator, new AdvertFilter());
    }
}
