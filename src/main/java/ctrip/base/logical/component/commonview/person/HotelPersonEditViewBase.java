/*
 * An abstract base fragment on CtripServiceFragment that adds no members of its own.
 */
package ctrip.base.logical.component.commonview.person;

import ctrip.android.fragment.CtripServiceFragment;

public abstract class HotelPersonEditViewBase extends CtripServiceFragment {

}
