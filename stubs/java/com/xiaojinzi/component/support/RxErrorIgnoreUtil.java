/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.support;

import io.reactivex.functions.Consumer;

/** RxJava errors that reach no subscriber are logged, not rethrown. */
public class RxErrorIgnoreUtil {
    public static final Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            LogUtil.log("ignored RxJava error: " + throwable);
        }
    };
}
