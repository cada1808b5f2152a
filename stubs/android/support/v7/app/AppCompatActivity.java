// Stand-in for the support library's AppCompatActivity, which no registry here serves:
// the framework's own Activity does the work.
package android.support.v7.app;

import android.app.Activity;

/**
 * Needs no AppCompat theme, unlike the library's class.
 */
public class AppCompatActivity extends Activity {
}
