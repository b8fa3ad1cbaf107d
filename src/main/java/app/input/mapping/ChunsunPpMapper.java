/*
 * Singleton function that returns the fixed token "#CHUNSUN_PP#" for any input, including null.
 */
package app.input.mapping;

import java.util.function.Function;

public final class ChunsunPpMapper implements Function<String, String> {
    public static final ChunsunPpMapper INSTANCE = new ChunsunPpMapper();

    private ChunsunPpMapper() {
    }

    @Override
    public final String apply(String input) {
        return "#CHUNSUN_PP#";
    }
}
