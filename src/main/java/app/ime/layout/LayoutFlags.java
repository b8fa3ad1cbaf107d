package app.ime.layout;

/**
 * 控制键盘尺寸刷新相关标识
 *
 */
public class LayoutFlags {
    /**
     * 标记尺寸是否更新
     */
    public static boolean pendingUpdate = false;

    /**
     * 标记是否需要刷新重绘界面
     */
    public static boolean pendingRefresh = false;

}
