package com.tortemex.flaover.share;

import android.app.Activity;
import android.os.Handler;

/**
 * Hook of a build flavour into sharing: binds the vendor account, posting the sign-in result to
 * the handler it was given.
 */
public interface ShareFlavorsInterface {

    void handler(Handler handler);

    void bind(Activity activity, boolean isDest);

    void unbind();
}
