package app.skin.parse;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.component.attribute.CombinationStyle;
import c.n.a.a.u.e.log.Logger;

public class LandStyleMergeCallback implements StyleParser.ParseCallback {
    public final ThemeParser owner;
    public final CombinationStyleParser combinationSource;
    public final String keyPrefix;

    public LandStyleMergeCallback(ThemeParser parser, CombinationStyleParser source, String prefix) {
        this.owner = parser;
        this.combinationSource = source;
        this.keyPrefix = prefix;
    }

    /**
     * Same merge as StyleMergeCallback but into owner.getTotalLandStyleMap(). The first file merged
     * keeps each plain key. Prefix "p" and key "k" give "p*k" and "k". A null map means nothing is
     * merged.
     */
    @Override
    public void onSuccess(String filePath) {
        if (owner.getTotalLandStyleMap() != null) {
            Set<Map.Entry<String, CombinationStyle>> entrySet = combinationSource.getCombinationStyleMap().entrySet();
            Iterator<Map.Entry<String, CombinationStyle>> iterator = entrySet.iterator();
            // each style is stored under "prefix*key" and, if still free, under the plain key
            while (iterator.hasNext()) {
                Map.Entry<String, CombinationStyle> part = iterator.next();
                String key = part.getKey();
                CombinationStyle style = part.getValue();
                if (!owner.getTotalLandStyleMap().containsKey(keyPrefix + "*" + key)) {
                    owner.getTotalLandStyleMap().put(keyPrefix + "*" + key, style);
                }
                if (!owner.getTotalLandStyleMap().containsKey(key)) {
                    owner.getTotalLandStyleMap().put(key, style);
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
