package unnamed;

import android.content.Context;

/**
 * Notes each time the app comes to the front: the time of the last resume and how many resumes
 * there have been, in the app preferences ("last_resume_time", "resume_count").
 */
public class ResumeTracker {

    public static void track(Context context) {
        if (context == null) {
            return;
        }
        AppPrefs.putLong(context, "last_resume_time", System.currentTimeMillis());
        AppPrefs.putInt(context, "resume_count", AppPrefs.getInt(context, "resume_count", 0) + 1);
    }
}
