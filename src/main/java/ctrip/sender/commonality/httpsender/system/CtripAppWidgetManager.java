/*
 * A lazily created singleton posts a JSON body with the request head and the widget type's name,
 * parses the reply into an AppWidgetModel and reports it through one stored HandleWidgetCallBack.
 * Set the callback and type before sendGetWidgetDate; errCode is 0 with a model on success, the
 * server's ResultCode on a refused request, and 1 with no model on transport or parsing failure.
 */
package ctrip.sender.commonality.httpsender.system;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.sender.commonality.httpsender.cachebean.AppWidgetModel;
import ctrip.sender.commonality.httpsender.cachebean.ProductRecommendModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 桌面小部件数据 (推荐产品) 的请求.
 */
public class CtripAppWidgetManager {

    public interface HandleWidgetCallBack {
        /**
         * @param errCode 0 成功
         */
        void resultHandle(int errCode, AppWidgetModel appWidgetModel);
    }

    private static CtripAppWidgetManager instance;
    private HandleWidgetCallBack callBack;
    /**
     * Product recommendation unless setHandleWidgetCallBack supplies another type.
     */
    private AppWidgetModel.CtripAppWidgetTypeEnum widgetType = AppWidgetModel.CtripAppWidgetTypeEnum.WIDGETTYPE_PRODUCTRECOMMEND;

    public static synchronized CtripAppWidgetManager getInstance() {
        if (instance == null) {
            instance = new CtripAppWidgetManager();
        }
        return instance;
    }

    public void setHandleWidgetCallBack(HandleWidgetCallBack callBack, AppWidgetModel.CtripAppWidgetTypeEnum widgetType) {
        this.callBack = callBack;
        this.widgetType = widgetType;
    }

    public void sendGetWidgetDate() {
        JSONObject json = new JSONObject();
        try {
            json.put("head", CtripHTTPClient.buildRequestHead(null));
            // name() sends the constant's identifier, WIDGETTYPE_PRODUCTRECOMMEND for the default.
            json.put("WidgetType", widgetType.name());
        } catch (Exception e) {
            // A JSON error is only printed, and the request still goes out with whatever fields
            // were added.
            e.printStackTrace();
        }
        String url = "https://m.tripservice.example/restapi/soa2/10748/GetWidgetProducts.json";
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, json.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                notifyResult(1, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(new String(response.body().bytes(), "utf-8"));
                    // A missing ResultCode reads as 1, so it counts as failure.
                    if (res.optInt("ResultCode", 1) != 0) {
                        notifyResult(res.optInt("ResultCode", 1), null);
                        return;
                    }
                    AppWidgetModel model = new AppWidgetModel();
                    // widgetType is read when the response arrives, so a type set after sending
                    // ends up in this model.
                    model.widgetType = widgetType;
                    model.productRecommendViewModel.homeUrl = res.optString("HomeUrl");
                    JSONArray products = res.optJSONArray("Products");
                    // A missing Products array adds no products and still reports success; missing
                    // item fields become empty strings through optString.
                    for (int i = 0; products != null && i < products.length(); i++) {
                        // A non-object element throws JSONException, which the catch turns into
                        // errCode 1, dropping products already parsed.
                        JSONObject item = products.getJSONObject(i);
                        ProductRecommendModel product = new ProductRecommendModel();
                        product.productid = item.optString("ProductID");
                        product.productname = item.optString("ProductName");
                        product.price = item.optString("Price");
                        product.imageUrl = item.optString("ImageUrl");
                        product.url = item.optString("Url");
                        model.productRecommendViewModel.productRecommendlist.add(product);
                    }
                    notifyResult(0, model);
                } catch (Exception e) {
                    notifyResult(1, null);
                }
            }
        }, 15000);
    }

    private void notifyResult(int errCode, AppWidgetModel model) {
        // Without a callback the result is dropped.
        if (callBack != null) {
            callBack.resultHandle(errCode, model);
        }
    }
}
