/*
 * Singleton function that returns the fixed token "#CHUNSUN_OP#" for any input, including null.
 */
package app.input.mapping;

import java.util.function.Function;

public final class ChunsunOpMapper implements Function<String, String> {
    public static final ChunsunOpMapper INSTANCE = new ChunsunOpMapper();

    private ChunsunOpMapper() {
    }

    @Override
    public final String apply(String input) {
        return "#CHUNSUN_OP#";
    }
}
