/*
 * Singleton function that returns the fixed token "#CHUNSUN_LE#" for any input, including null.
 */
package app.input.mapping;

import java.util.function.Function;

public final class ChunsunLeMapper implements Function<String, String> {
    public static final ChunsunLeMapper INSTANCE = new ChunsunLeMapper();

    private ChunsunLeMapper() {
    }

    @Override
    public final String apply(String input) {
        return "#CHUNSUN_LE#";
    }
}
