/*
 * Builds a KitKat-level animator around a platform ChangeBounds transition, driven by the given
 * animation creator.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.ChangeBounds;

@TargetApi(Build.VERSION_CODES.KITKAT)
class ChangeBoundsTransition extends AnimatorApi19 {
  public ChangeBoundsTransition(AnimationCreator creator) {
    super();
    init(creator, new ChangeBounds());
  }
}
