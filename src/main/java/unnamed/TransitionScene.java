/*
 * Records the current scene of a container view in a view tag, and runs a scene's runnable only
 * while that scene is still the container's current one.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.transition.R;
import android.view.View;
import android.view.ViewGroup;

/**
 * 转场场景.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final class TransitionScene {

    /** 本场景为当前场景时要执行的Runnable */
    Runnable runnable;
    /** 父级,就是场景所在的ViewGroup容器 */
    private ViewGroup sceneRoot;

    /**
     * 设置指定视图的当前场景.
     *
     * @param view  指定视图
     * @param scene 当前场景
     */
    static void setCurrentScene(View view, TransitionScene scene) {
        // Storing null clears the current scene; a non-null scene keeps the view as its root only
        // when the view is a ViewGroup.
        view.setTag(R.id.transition_current_scene, scene);
        if (scene != null && view instanceof ViewGroup) {
            scene.sceneRoot = (ViewGroup) view;
        }
    }

    /**
     * 获取指定视图的当前转场场景.
     *
     * @param view 指定视图
     * @return 场景, 可能为null
     */
    static TransitionScene getCurrentScene(View view) {
        return (TransitionScene) view.getTag(R.id.transition_current_scene);
    }

    /**
     * 如果本场景是sceneRoot的当前场景,则执行runnable.
     */
    public void runIfCurrent() {
        // A scene never set on a ViewGroup has no root and never runs; once another scene replaces
        // it in the tag, the identity check makes this a no-op.
        if (sceneRoot != null && getCurrentScene(sceneRoot) == this && runnable != null) {
            runnable.run();
        }
    }
}
