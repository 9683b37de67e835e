// Stand-in for AndroidX Fragment, which no registry here serves: the platform fragment.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
