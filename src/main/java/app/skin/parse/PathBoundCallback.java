/*
 * Passes parse results on with the path replaced by a fixed one, so the listener sees the path
 * chosen by whoever built the wrapper.
 */
package app.skin.parse;

/**
 * Forwards every callback to the delegate, always reporting the bound path.
 */
public class PathBoundCallback implements StyleParser.ParseCallback {
    public final String basePath;
    public final StyleParser.ParseCallback delegate;

    /**
     * A null callback turns every method into a no-op.
     */
    public PathBoundCallback(ThemeParser parser, StyleParser.ParseCallback callback, String path) {
        this.delegate = callback;
        this.basePath = path;
    }

    @Override
    public void onSuccess(String filePath) {
        if (delegate != null) {
            delegate.onSuccess(basePath);
        }
    }

    @Override
    public void onFailure(String filePath) {
        if (delegate != null) {
            delegate.onFailure(basePath);
        }
    }

    @Override
    public void onWarning(String filePath) {
        if (delegate != null) {
            delegate.onWarning(basePath);
        }
    }
}
