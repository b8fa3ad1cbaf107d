/*
 * Callbacks for the lifecycle of a playing animation, with onUpdate carrying a string payload.
 */
package app.ime.skin.script;

public interface AnimationListener {
    /**
     * 动画开始
     */
    void onStart();
    /**
     * 动画结束
     */
    void onEnd();
    /**
     * 动画取消
     */
    void onCancel();
    /**
     * 动画暂停
     */
    void onPause();
    /**
     * 动画更新
     */
    void onUpdate(String data);
}
