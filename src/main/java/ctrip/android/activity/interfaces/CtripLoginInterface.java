/*
 * Callbacks reporting whether member login, non-member login or registration succeeded.
 */
package ctrip.android.activity.interfaces;

public interface CtripLoginInterface {

    public void onMemberLogin(boolean success);

    public void onNotMemberLogin(boolean success);

    public void onRegist(boolean success);
}
