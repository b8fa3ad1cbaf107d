/*
 * Singleton function that returns the fixed token "#CHUNSUN_DC#" for any input, including null.
 */
package app.input.mapping;

import java.util.function.Function;

public final class ChunsunDcMapper implements Function<String, String> {
    public static final ChunsunDcMapper INSTANCE = new ChunsunDcMapper();

    private ChunsunDcMapper() {
    }

    @Override
    public final String apply(String input) {
        return "#CHUNSUN_DC#";
    }
}
