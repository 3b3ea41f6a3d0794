// Stand-in for the MyExitView exit-screen library (an ad-carrying exit screen that no package
// registry serves): opening the exit screen closes the activity it was set up with.
package rb.exit.myexitviewlibrary;

import android.app.Activity;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    public static void OpenExitScreen() {
        if (activity != null) {
            activity.finish();
        }
    }
}
