/*
 * Lets a wheel picker be told to stop a running decrement or increment.
 */
package ctrip.base.logical.component.widget;

public interface IWheelPicker {
	public void cancelDecrement();
	public void cancelIncrement();
}
