/*
 * Callback interface whose single method signals that an animation has finished.
 */
package ctrip.android.view.gif;

public interface AnimationListener {
	public void onAnimationCompleted();
}
