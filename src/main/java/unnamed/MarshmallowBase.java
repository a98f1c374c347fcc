package unnamed;

import android.annotation.TargetApi;

/**
 * The AnimatorImpl BaseAnimator uses from Android 6.0 on: the android.transition one of
 * AnimatorApi19, which serves those versions unchanged.
 */
@TargetApi(23)
class MarshmallowBase extends AnimatorApi19 {
}
