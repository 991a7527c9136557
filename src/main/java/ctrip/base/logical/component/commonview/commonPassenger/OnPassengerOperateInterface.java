/*
 * Callback base class for passenger operations in which every method does nothing or returns a
 * default. Subclasses override only the callbacks they need. The two validation methods return
 * null, and FinishSelectPassengerClicked returns false unless overridden.
 */
package ctrip.base.logical.component.commonview.commonPassenger;

import ctrip.base.logical.component.commonview.person.PersonVeryResult;
import ctrip.base.logical.component.manager.passenger.CtripPassengerModel;
import ctrip.sender.widget.DataVeryResult;

import java.util.ArrayList;

/**
 * 用户操作协议
 *
 */
public class OnPassengerOperateInterface {
	
	public void onPassengerEditClicked(String fragmentTag, CtripPassengerModel currentPassenger) {}
	
	public void onPassengerDeleteClicked(String fragmentTag, int passengerInfoID) {}
	
	public void onPassengerAddClicked(String fragmentTag, CtripPassengerModel currentPassenger) {}
	
	public PersonVeryResult isPassengerDataValid(String fragmentTag, CtripPassengerModel validatePassenger) {
		return null;
	}
	
	public DataVeryResult isFlightPassengerDataValid(String fragmentTag, CtripPassengerModel validatePassenger) {
		return null;
	}
	
	public boolean FinishSelectPassengerClicked(String fragmentTag, ArrayList<CtripPassengerModel> selectedPassengers) {
		return false;
	}
	
	public void FinishEditClicked(String fragmentTag, boolean isFlightPsg) {
	}

}
