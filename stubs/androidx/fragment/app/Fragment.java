package androidx.fragment.app;

/**
 * Stand-in for androidx's Fragment (an AAR that Maven can't put on a class path): only the type,
 * so that gdx-backend-android's AndroidFragmentApplication, which the Facebook loader names,
 * compiles and loads. The game runs in AndroidLauncher, an Activity, never in a fragment.
 */
public class Fragment {
}
