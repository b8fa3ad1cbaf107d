/*
 * Background task that deletes the system theme directory through SkinEngine.deleteThemeDir.
 */
package app.skin.engine;

/**
 * 删除主题文件目录
 */
public class ThemeDirCleaner implements Runnable {
    public ThemeDirCleaner(SkinEngine skinEngine) {
    }

    @Override
    public void run() {
        SkinEngine.deleteThemeDir();
    }
}
