/*
 * Callback with a single no-argument method for signalling an animation's end.
 */
package ctrip.base.logical.component.widget;

public interface OnAnimationEndListener {
	public void animationEnd();
}
