/*
 * Replaces the scroll duration a ViewPager asks for with its own value: 2000 ms by default, or
 * whatever setDuration last set. Both startScroll forms use this value. replaceScroller must be
 * called on a pager for any of this to take effect: it writes this object into the pager's private
 * mScroller field by reflection. If that fails, the exception is only printed and the pager keeps
 * its own scroller.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 利用Scroller掌控ViewPager页面滑动的快慢
 */

public class ViewPagerScroller extends Scroller {
    // 控制viewpager滑动速度的时间
    private int duration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 调用父类方法并且把时间替换为duration即可实现效果 同理下面也一样
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    // 利用反射机制获取mScroller字段并且反射把自定义Scroller赋给mScroller
    public void replaceScroller(ViewPager mViewPager) {
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            mScrollerField.set(mViewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置滑动时间
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
