/*
 * Holds one widget product: its bitmap, a title string and the recommendation model.
 */
package ctrip.android.view.appwidget;

import android.graphics.Bitmap;

import ctrip.sender.commonality.httpsender.cachebean.ProductRecommendModel;

public class ProductViewModel {
	Bitmap image;
	String title;
	ProductRecommendModel model;

}
