/*
 * Callback that is given a status when auto login finishes.
 */
package ctrip.base.logical.component.controler;

public interface AutoLoginChangeListener {
         public void autoLoginFinish(boolean statue);
}
