// Stand-in for the support library's FragmentActivity, the host that a fragment's j() returns,
// built on the framework's Activity.
package android.support.v4.a;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /** The fragment manager. */
    public FragmentManager f() {
        return new FragmentManager(getFragmentManager());
    }
}
