/*
 * Contract for an indicator that tracks a CtripImageViewFlow and receives its scroll offsets.
 */
package ctrip.base.logical.component.widget;

public interface FlowIndicator extends CtripImageViewFlow.ViewSwitchListener {
	public void setViewFlow(CtripImageViewFlow view);
	
	public void onScrolled(int h, int v, int ol, int ov);
}
