package app.skin.parse;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.component.attribute.CombinationStyle;
import c.n.a.a.u.e.log.Logger;

public class StyleMergeCallback implements StyleParser.ParseCallback {
    public final ThemeParser owner;
    public final CombinationStyleParser combinationSource;
    public final String keyPrefix;

    public StyleMergeCallback(ThemeParser parser, CombinationStyleParser source, String prefix) {
        this.owner = parser;
        this.combinationSource = source;
        this.keyPrefix = prefix;
    }

    /**
     * Copies every parsed combination style into owner.getTotalStyleMap(). Existing keys are never
     * overwritten, so the first file merged owns each plain key. Prefix "p" and key "k" give "p*k"
     * and "k". If mTotalStyleMap is null, nothing is merged.
     */
    @Override
    public void onSuccess(String filePath) {
        if (owner.getTotalStyleMap() != null) {
            Set<Map.Entry<String, CombinationStyle>> entrySet = combinationSource.getCombinationStyleMap().entrySet();
            Iterator<Map.Entry<String, CombinationStyle>> iterator = entrySet.iterator();
            // each style is stored under "prefix*key" and, if still free, under the plain key
            while (iterator.hasNext()) {
                Map.Entry<String, CombinationStyle> part = iterator.next();
                String key = part.getKey();
                CombinationStyle style = part.getValue();
                if (!owner.getTotalStyleMap().containsKey(keyPrefix + "*" + key)) {
                    owner.getTotalStyleMap().put(keyPrefix + "*" + key, style);
                }
                if (!owner.getTotalStyleMap().containsKey(key)) {
                    owner.getTotalStyleMap().put(key, style);
                }
            }
        }
    }

    /**
     * Failure and warning only log and leave the map untouched.
     */
    @Override
    public void onFailure(String filePath) {
        Logger.d("ThemeParse", "getAndDecrement " + " onDataParseFailed");
    }

    @Override
    public void onWarning(String filePath) {
        Logger.d("ThemeParse", "getAndDecrement " + " onDataAllReady");
    }
}
