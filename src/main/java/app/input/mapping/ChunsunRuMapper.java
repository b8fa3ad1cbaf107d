/*
 * Singleton function that returns the fixed token "#CHUNSUN_RU#" for any input, including null.
 */
package app.input.mapping;

import java.util.function.Function;

public final class ChunsunRuMapper implements Function<String, String> {
    public static final ChunsunRuMapper INSTANCE = new ChunsunRuMapper();

    private ChunsunRuMapper() {
    }

    @Override
    public final String apply(String input) {
        return "#CHUNSUN_RU#";
    }
}
