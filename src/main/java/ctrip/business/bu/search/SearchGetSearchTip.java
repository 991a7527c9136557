/*
 * Asks for the home search box hint asynchronously through the bus action "search/getSearchTip";
 * if no search module is registered, nothing happens and the listener is not called.
 */
package ctrip.business.bu.search;

import ctrip.business.bus.Bus;
import ctrip.business.bus.BusObject;
import ctrip.business.controller.BusinessController;

/**
 * 首页搜索框提示语, 由搜索模块 (Bus "search") 异步给出.
 */
public class SearchGetSearchTip {

    public static void getInstance(BusObject.AsyncCallResultListener listener) {
        Bus.asyncCallData(BusinessController.getApplication(), "search/getSearchTip", listener);
    }
}
