/*
 * Serializable record for one recommended product; every field defaults to an empty string except
 * url, which starts null.
 */
package ctrip.sender.commonality.httpsender.cachebean;

import java.io.Serializable;

public class ProductRecommendModel implements Serializable
{
	public String productid = "";
	public String productname = "";
	public String price = "";
	public String imageUrl = "";
	public String url;
	public ProductRecommendModel()
	{
		
	}
}
