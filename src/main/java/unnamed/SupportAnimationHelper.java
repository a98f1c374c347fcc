/*
 * Plays a one-shot like animation in a temporary popup placed over an anchor view, and removes the
 * popup once the animation ends. A null context or anchor does nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.R;

/** 
 * 点赞动画工具
 *
 */
public class SupportAnimationHelper {
    public static void showSupportAnimation(final Context context,View anchor){
    	if(anchor == null || context == null){
    		return;
    	}
    	
        View contentView= LayoutInflater.from(context).inflate(R.layout.support_animation_view,null);
        final PopupWindow popupWindow= new PopupWindow(contentView);
        final TextView image= (TextView)contentView.findViewById(R.id.img_slace);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(100);
        final int[] location=new int[2];
        anchor.getLocationInWindow(location);
        // Places the popup's left edge at the anchor's horizontal centre and its 100 px bottom at
        // the anchor's bottom; e.g. an anchor at (200, 500) sized 60 by 40 gives (230, 440).
        popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0] + anchor.getWidth() / 2, location[1]-100+anchor.getHeight());
        Animation animation= AnimationUtils.loadAnimation(context,R.anim.animal_support);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(popupWindow!=null){
                	// Posting defers the dismissal until after the animation-end callback returns,
                	// on the thread that created the handler.
                	new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							popupWindow.dismiss();
							
						}
					});
                }

                if(image!=null){
                    // Detaches the finished animation from the text view.
                    image.clearAnimation();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        image.startAnimation(animation);

    }
}
