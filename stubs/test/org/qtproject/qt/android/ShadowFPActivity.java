// Stand-in for the Qt side: records the native signals as "data id: bytes", "error id: text".
package org.qtproject.qt.android;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import ru.torrolor.v4.waiter.FPActivity;

@Implements(FPActivity.class)
public class ShadowFPActivity extends ShadowActivity {
    public final LinkedBlockingQueue<String> signals = new LinkedBlockingQueue<>();

    @Implementation
    protected void signalError(String identifier, String error) {
        signals.add("error " + identifier + ": " + error);
    }

    @Implementation
    protected void signalNewReadData(String identifier, byte[] data) {
        signals.add("data " + identifier + ": " + new String(data, StandardCharsets.ISO_8859_1));
    }
}
