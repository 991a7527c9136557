/*
 * Serializable container pairing a home URL with a list of ProductRecommendModel entries.
 */
package ctrip.sender.commonality.httpsender.cachebean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductRecommendViewModel implements Serializable
{

	public String homeUrl;
	public ArrayList<ProductRecommendModel> productRecommendlist;

	public ProductRecommendViewModel()
	{
		// Both fields are made non-null here, so readers and appenders need no null checks.
		homeUrl = "";
		productRecommendlist = new ArrayList<ProductRecommendModel>();
	}
}
