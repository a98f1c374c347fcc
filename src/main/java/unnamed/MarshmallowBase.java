package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * The AnimatorImpl BaseAnimator uses from Android 6.0 on: the android.transition one of
 * AnimatorApi19, which serves those versions unchanged.
 */
@TargetApi(Build.VERSION_CODES.M)
class MarshmallowBase extends AnimatorApi19 {
}
