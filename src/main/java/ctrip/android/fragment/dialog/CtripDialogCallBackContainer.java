/*
 * Holds a dialog's optional hooks in one plain object: click, dismiss, stop and cancel hooks, plus
 * a single-button callback and a custom view. Every field is public and may be null.
 */
package ctrip.android.fragment.dialog;

import android.view.View;

/**fragment增强 
 *
 */
public class CtripDialogCallBackContainer {

	public CtripSingleDialogFragmentCallBack containerSingleCallBack;

	public ExcuteCallback singleClickCallBack;

	public ExcuteCallback positiveClickCallBack;

	public ExcuteCallback negativeClickCallBack;

	public ExcuteCallback dismissCallBack;

	public ExcuteCallback onStopCallBack;

	public ExcuteCallback onCancelCallBack;

	public View customView;
}
