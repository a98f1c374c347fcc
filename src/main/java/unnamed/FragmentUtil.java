package unnamed;

import android.support.v4.app.Fragment;

/**
 * Whether a fragment can no longer touch its views: detached, or its activity gone or finishing.
 */
public class FragmentUtil {

    public static boolean isInvalid(Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.getActivity() == null
                || fragment.getActivity().isFinishing();
    }
}
