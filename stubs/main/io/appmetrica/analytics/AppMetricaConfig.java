// Stand-in for the AppMetrica SDK's config: it checks no key.
package io.appmetrica.analytics;

public final class AppMetricaConfig {
    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static final class Builder {
        public AppMetricaConfig build() {
            return new AppMetricaConfig();
        }
    }
}
