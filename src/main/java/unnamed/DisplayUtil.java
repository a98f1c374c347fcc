/*
 * Screen measurement helpers built on the window's display metrics and the app resources: screen
 * size, dp-to-pixel conversion and the status bar height.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
    /**
     * 得到屏幕的分辨率和相关属性
     *
     * @param context
     * @return DisplayMetrics类的实例
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context fails at once with IllegalArgumentException, before any system service
        // lookup.
        if(null == context) {
            throw new IllegalArgumentException("getDisplayMetrics(),param context is null");
        }
        // 得到分辨率
        Display display = ((WindowManager)context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }


    /**
     * 获取屏幕宽：像素
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context){
        // 得到分辨率
        return getDisplayMetrics(context).widthPixels;
    }
    /**
     * 获取屏幕高：像素
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context){
        // 得到分辨率
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * dp-->px
     * @param context
     * @param DPvalue
     * @return
     */
    public static int dpToPx(Context context,int DPvalue){
        float dpi = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi divided by the 160 dpi baseline gives the scale, and adding 0.5 before
        // truncating rounds the result. Example: 480 dpi and 10 dp give 30.5, which truncates to
        // 30.
        float px = dpi/160.0f*DPvalue;
        return  (int)(px+0.5);
    }

    /**
     * dp-->px
     * @param context
     * @param DPvalue
     * @return
     */
    public static int floatDpToPx(Context context,float DPvalue){
        // Uses the density scale directly, so it also accepts fractional dp; for example, density
        // 2.0 and 1.5 dp give 3.5, which truncates to 3.
        float density = context.getResources().getDisplayMetrics().density;
        float px = density * DPvalue;
        return  (int)(px+0.5f);
    }

    /**
     * 获取状态栏的高度 px
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context){
        try {
            // Reads the platform's internal dimen id for the status bar by reflection. Any
            // failure, such as a missing class or field, returns 0.
            final Class<?> aClass = Class.forName("com.android.internal.R$dimen");
            int status_bar_height_id = Integer.parseInt(aClass.getField("status_bar_height").get(aClass.newInstance()).toString());
            return context.getResources().getDimensionPixelSize(status_bar_height_id);
        }catch (final Exception e){
            return 0;
        }
    }

}
