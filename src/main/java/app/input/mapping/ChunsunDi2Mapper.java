/*
 * Singleton function that returns the fixed token "#CHUNSUN_DI#" for any input, including null.
 */
package app.input.mapping;

import java.util.function.Function;

public final class ChunsunDi2Mapper implements Function<String, String> {
    public static final ChunsunDi2Mapper INSTANCE = new ChunsunDi2Mapper();

    private ChunsunDi2Mapper() {
    }

    @Override
    public final String apply(String input) {
        return "#CHUNSUN_DI#";
    }
}
