package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.SplashCoverUnit;

/**
 * Names the kind of splash a cover unit shows: the new H5 zip, the H5 zip, or a plain image.
 */
public class SplashTypeUtil {

    public static final String TYPE_NEW_ZIP_H5 = "splash_anim_type_new_zip_h5";
    public static final String TYPE_ZIP_H5 = "splash_anim_type_zip_h5";
    public static final String TYPE_IMAGE = "splash_anim_type_image";

    public static String getAnimType(SplashCoverUnit unit) {
        if (unit == null) {
            return "";
        }
        if (!TextUtils.isEmpty(unit.getNewh5zip())) {
            return TYPE_NEW_ZIP_H5;
        }
        if (!TextUtils.isEmpty(unit.getH5zip())) {
            return TYPE_ZIP_H5;
        }
        return TYPE_IMAGE;
    }
}
