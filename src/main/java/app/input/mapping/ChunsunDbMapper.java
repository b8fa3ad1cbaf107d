/*
 * Singleton function that returns the fixed token "#CHUNSUN_DB#" for any input, including null.
 */
package app.input.mapping;

import java.util.function.Function;

public final class ChunsunDbMapper implements Function<String, String> {
    public static final ChunsunDbMapper INSTANCE = new ChunsunDbMapper();

    private ChunsunDbMapper() {
    }

    @Override
    public final String apply(String input) {
        return "#CHUNSUN_DB#";
    }
}
