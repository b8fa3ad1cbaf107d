/*
 * Parse callback that ignores success and only logs fixed debug messages for failure and warning,
 * never using the reported path.
 */
package app.skin.parse;

import c.n.a.a.u.e.log.Logger;

public class ThemeParseLogCallback implements StyleParser.ParseCallback {

    public ThemeParseLogCallback(ThemeParser parser) {
    }

    @Override
    public void onSuccess(String filePath) {
    }

    @Override
    public void onFailure(String filePath) {
        Logger.d("ThemeParse", "getAndDecrement " + " onDataParseFailed");
    }

    @Override
    public void onWarning(String filePath) {
        Logger.d("ThemeParse", "getAndDecrement " + " onDataAllReady");
    }
}
