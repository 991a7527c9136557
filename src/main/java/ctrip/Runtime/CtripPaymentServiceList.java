/*
 * Holds a fixed list of service code strings and hands it out through one static getter.
 */
package ctrip.Runtime;

import java.util.ArrayList;

public class CtripPaymentServiceList {
	/**
	 * Filled once at class load by an anonymous ArrayList subclass's initializer, giving 29 codes.
	 */
	private final static ArrayList<String> paymentServiceCodes = new ArrayList<String>() {
		{
			add("31000101");
			add("31000301");
			add("31000302");
			add("31000303");
			add("31000401");
			add("31000501");
			add("31000601");
			add("31000701");
			add("31000901");
			add("31001001");
			add("31001002");
			add("31001101");
			add("31001201");
			add("31001301");
			add("90101001");
			add("90101101");
			add("90101102");
			add("90200401");
			add("95004801");
			add("31001501");
			add("31001601");
			add("31001701");
			add("31001801");
			add("32009507");
			add("31002001");
			add("31002002");
			add("31001901");
			add("31002101");
			add("31088888");
		}
	};

	static public ArrayList<String> getPaymentServiceList() {
		// Returns the shared list itself, so a caller's changes are seen by every later caller.
		return paymentServiceCodes;
	}
}
