/*
 * Serializable entry for an AirlinesModel list; price and discount start null.
 */
package ctrip.sender.commonality.httpsender.cachebean;

import java.io.Serializable;

public class AirlinesShowMessageModel implements Serializable
{
	public String dDate ="";
	public String price ;
	public String discount;
	public AirlinesShowMessageModel()
	{
	}
}
