/*
 * Finds which attached child of a RecyclerView covers the on-screen midpoint of the list, either
 * horizontally or vertically. The find methods walk the children in child-index order and return
 * the first one whose span contains the midpoint. The span test is inclusive at both ends, so if
 * one child ends exactly at the midpoint and the next starts there, the earlier child is returned.
 * The View variants return null when no child matches, and the position variants return
 * getChildCount() instead. Both the list and the child are measured with getLocationOnScreen, so
 * they are compared in the same coordinate frame.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHelper {

    /**
     * 查找水平方向处于可见区域中心的第一个view视图
     * @return 如果没有找到，返回null，否则，返回view视图
     */
    public static View findHorizontalCenterView(RecyclerView recyclerView) {
        final int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i=0; i<childCount; i++) {
                final View childView =recyclerView.getChildAt(i);
                if (isAtHorizontalCenter(recyclerView,childView)) {
                    return childView;
                }
            }
        }
        return null;
    }

    /**
     * 查找水平方向处于可见区域中心的第一个view视图
     * @return 如果没有找到，返回子视图数量，否则，返回view视图对应的position
     *
     */
    public static int findHorizontalCenterPosition(RecyclerView recyclerView) {
        final int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i=0; i<childCount; i++) {
                final View childView =recyclerView.getChildAt(i);
                if (isAtHorizontalCenter(recyclerView,childView)) {
                    // This is the adapter position of the matching child, not its index among the
                    // attached children.
                    return recyclerView.getChildAdapterPosition(childView);
                }
            }
            // A miss with children present also returns the child count. For example, 3 attached
            // children with none covering the midpoint gives 3, and an empty list gives 0.
            return childCount;

        }
        return childCount;
    }

    /**
     * 查找垂直方向处于可见区域中心的第一个view视图
     * @return 如果没有找到，返回null，否则，返回view视图
     */
    public static View findVerticalCenterView(RecyclerView recyclerView) {
        final int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i=0; i<childCount; i++) {
                final View childView =recyclerView.getChildAt(i);
                if (isAtVerticalCenter(recyclerView,childView)) {
                    return childView;
                }
            }
        }
        return null;
    }

    /**
     * 查找垂直方向处于可见区域中心的第一个view视图
     * @return 如果没有找到，返回子视图数量，否则，返回view视图对应的position
     *
     */
    public static int findVerticalCenterPosition(RecyclerView recyclerView) {
        final int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i=0; i<childCount; i++) {
                final View childView =recyclerView.getChildAt(i);
                if (isAtVerticalCenter(recyclerView,childView)) {
                    return recyclerView.getChildAdapterPosition(childView);
                }
            }
            return childCount;
        }
        return childCount;
    }

    /**
     * 判断指定的子视图view是否在父容器recyclerView的水平方向中心
     * 父容器recyclerView的在水平方向上的中心坐标为  leftOfRecycler + widthOfRecycler / 2
     * 子视图view在水平方向的左侧为leftOfView，子视图view的宽度为widthOfView,得到子视图view的右侧
     * leftOfView + widthOfView
     */
    public static boolean isAtHorizontalCenter(final RecyclerView recyclerView ,final View view) {
        boolean ret = false;
        final int numOfChildren = recyclerView.getChildCount();
        int[] recyclerViewLocation = new int[2];
        int[] viewLocation = new int[2];

        // 得到recyclerView在水平方向的中心位置坐标
        recyclerView.getLocationOnScreen(recyclerViewLocation);
        // Integer division truncates the half-width. Example: the list at screen x 100 with width
        // 601 gives a center of 100 + 300 = 400. A child at x 350 with width 300 spans 350..650
        // and matches, while a child spanning 0..350 does not.
        int centerOfRecycler = recyclerViewLocation[0] + recyclerView.getWidth()/2;

        // When the list has no children, the result is false without measuring the view.
        if (numOfChildren > 0) {
            // 得到view视图坐标， view在水平方向的左侧位置以及view的宽度
            view.getLocationOnScreen(viewLocation);
            int widthOfView = view.getWidth();
            // 如果RecyclerView的中心坐标位于view的左右两侧之间，说明RecyclerView的中心位于此view视图
            if (viewLocation[0] <= centerOfRecycler && viewLocation[0] + widthOfView >= centerOfRecycler) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 判断指定的子视图view是否在父容器recyclerView的垂直方向中心
     * 父容器recyclerView的在垂直方向上的中心坐标为 topOfRecycler+ heightOfRecycler / 2
     * 子视图view在垂直方向的起始坐标上方位置为topOfView，子视图view的高度为heightOfView，得到子视图view的底部topOfView + heightOfView
     */
    public static boolean isAtVerticalCenter(final RecyclerView recyclerView, final View view) {
        // ret starts as true and is returned only when the child's vertical span contains the
        // midpoint. Every other path returns false, so the result matches the horizontal check's
        // rule.
        boolean ret = true;
        final int numOfChildren = recyclerView.getChildCount();
        int[] recyclerViewLocation = new int[2];
        int[] viewLocation = new int[2];
        // 得到recyclerView对象在垂直方向中心位置坐标
        recyclerView.getLocationOnScreen(recyclerViewLocation);
        // Example: the list at screen y 200 with height 1000 gives a center of 700. A child at y
        // 600 with height 400 spans 600..1000, so it matches.
        int centerOfRecycler = recyclerViewLocation[1] + recyclerView.getHeight() / 2;

        if (numOfChildren > 0) {

            view.getLocationOnScreen(viewLocation);
            int heightOfView = view.getHeight();
            //如果RecyclerView的中心坐标位于view的上下两侧之间，说明RecyclerView的中心位于此view视图
            if (viewLocation[1] <= centerOfRecycler && viewLocation[1]+heightOfView >= centerOfRecycler) {
                return ret;
            }
        }
        return false;
    }
}
