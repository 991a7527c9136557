/*
 * Serializable holder for one route entry, keeping every text field as an empty string by default.
 */
package ctrip.sender.commonality.httpsender.cachebean;

import java.io.Serializable;
import java.util.ArrayList;

public class AirlinesModel implements Serializable
{
	public String taskid ="";
	public String dCitycode ="";
	public String aCitycode ="";
	public String dCityName ="";
	public String aCityName ="";
	public String bPushDate ="";
	public String ePushDate ="";
	public String bPushTime ="";
	public String ePushTime ="";
	public String discount  ="";
	public String sPrice    ="";
	public String mphone    ="";
	public String tileId ="";
	public ArrayList<AirlinesShowMessageModel> showMessages;
	public AirlinesModel()
	{
		// Starts the list empty, never null, so callers can append show-message entries at once.
		showMessages = new ArrayList<AirlinesShowMessageModel>();
	}
	
}
