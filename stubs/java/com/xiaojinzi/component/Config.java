/*
 * Stand-in for the xiaojinzi Component router library (1.x), which is not on Maven Central:
 * only the members this program calls. It loads the checked-in *Generated classes by name.
 */
package com.xiaojinzi.component;

import android.app.Application;

public class Config {
    private final Application application;
    private final String defaultScheme;
    private final boolean useRouteRepeatCheckInterceptor;

    private Config(Builder builder) {
        application = builder.application;
        defaultScheme = builder.defaultScheme;
        useRouteRepeatCheckInterceptor = builder.useRouteRepeatCheckInterceptor;
    }

    public Application getApplication() {
        return application;
    }

    public String getDefaultScheme() {
        return defaultScheme;
    }

    public boolean isUseRouteRepeatCheckInterceptor() {
        return useRouteRepeatCheckInterceptor;
    }

    public static class Builder {
        private final Application application;
        private String defaultScheme = "router";
        private boolean useRouteRepeatCheckInterceptor = true;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder defaultScheme(String scheme) {
            defaultScheme = scheme;
            return this;
        }

        public Builder useRouteRepeatCheckInterceptor(boolean use) {
            useRouteRepeatCheckInterceptor = use;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
