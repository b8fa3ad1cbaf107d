/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component.error;

public class ServiceNotFoundException extends RuntimeException {
    public ServiceNotFoundException(String cause) {
        super(cause);
    }
}
