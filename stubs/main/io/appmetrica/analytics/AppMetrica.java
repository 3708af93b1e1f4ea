// Stand-in for the AppMetrica analytics SDK, which reports to its maker: it sends nothing.
package io.appmetrica.analytics;

import android.content.Context;

public final class AppMetrica {
    private static AppMetricaConfig config;

    public static void activate(Context context, AppMetricaConfig config) {
        AppMetrica.config = config;
    }
}
