/*
 * Holds one passenger's airline card: card type, name, pinyin name, number and airline.
 */
package ctrip.business.viewmodel;

import ctrip.business.ViewModel;

public class AirlinePassengerCardViewModel extends ViewModel {
	public String cardType = "";
	public String cardName = "";
	public String ticketAirlineName = "";
	public String cardNamePY = "";
	public String cardNumber = "";
	public String ticketAirlineCode = "";
}
