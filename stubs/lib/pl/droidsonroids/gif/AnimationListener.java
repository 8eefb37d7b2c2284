package pl.droidsonroids.gif;

/** Part of the android-gif-drawable stand-in (stubs/). */
public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
