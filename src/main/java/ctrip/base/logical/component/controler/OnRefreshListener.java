/*
 * Callback with no arguments, invoked to ask for a refresh.
 */
package ctrip.base.logical.component.controler;

public interface OnRefreshListener {
    void onRefresh();
}
