/*
 * Defaults to the enum's single type, product recommendation, with a view model created eagerly so
 * callers can fill it without a null check.
 */
package ctrip.sender.commonality.httpsender.cachebean;

/**
 * 桌面小部件的数据, 按小部件类型取.
 */
public class AppWidgetModel {
    public enum CtripAppWidgetTypeEnum {
        WIDGETTYPE_PRODUCTRECOMMEND
    }

    public CtripAppWidgetTypeEnum widgetType = CtripAppWidgetTypeEnum.WIDGETTYPE_PRODUCTRECOMMEND;
    public ProductRecommendViewModel productRecommendViewModel = new ProductRecommendViewModel();
}
