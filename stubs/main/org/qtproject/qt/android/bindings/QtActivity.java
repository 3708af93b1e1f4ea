// Stand-in for Qt for Android, the host program that no registry here serves: a plain Activity.
package org.qtproject.qt.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
