/*
 * Singleton function that returns the fixed token "#CHUNSUN_TP#" for any input, including null.
 */
package app.input.mapping;

import java.util.function.Function;

public final class ChunsunTpMapper implements Function<String, String> {
    public static final ChunsunTpMapper INSTANCE = new ChunsunTpMapper();

    private ChunsunTpMapper() {
    }

    @Override
    public final String apply(String input) {
        return "#CHUNSUN_TP#";
    }
}
