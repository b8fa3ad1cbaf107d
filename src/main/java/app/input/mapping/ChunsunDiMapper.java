/*
 * Singleton function that returns the fixed token "#CHUNSUN_DI#" for any input, including null.
 */
package app.input.mapping;

import java.util.function.Function;

public final class ChunsunDiMapper implements Function<String, String> {
    public static final ChunsunDiMapper INSTANCE = new ChunsunDiMapper();

    private ChunsunDiMapper() {
    }

    @Override
    public final String apply(String input) {
        return "#CHUNSUN_DI#";
    }
}
