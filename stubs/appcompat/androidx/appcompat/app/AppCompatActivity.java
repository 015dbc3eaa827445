/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which no registry reached here serves.
 * MainActivity calls nothing beyond android.app.Activity, so this is a plain Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly, unlike the library class, which extends FragmentActivity and needs a
 * Theme.AppCompat theme.
 */
public class AppCompatActivity extends Activity {
}
