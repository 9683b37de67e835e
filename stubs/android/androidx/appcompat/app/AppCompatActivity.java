// Stand-in for AndroidX AppCompat, which no registry here serves: the platform activity, whose
// action bar has the members the code calls.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
    public android.app.ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
