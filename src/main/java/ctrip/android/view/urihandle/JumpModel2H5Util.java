/*
 * Builds a static table of URI jump codes, each mapped to a JumpModel2H5 template whose
 * ParamModelUri entries are keyed by trimmed alias. The path and page entries carry fixed values
 * that place the H5 page. The positional entries c1 to c5 start with empty values and name the
 * query parameter they become in the URL, so each code can map the same alias to a different real
 * name. initjumpModelMap fills and returns the one static map on every call, putting fresh objects
 * under the same fifteen codes each time.
 */
package ctrip.android.view.urihandle;

import java.util.HashMap;

/**
 * jump uri --> html 与原型调整
 */
public class JumpModel2H5Util {
    /**
     * The map starts empty, and the only code here that fills it is initjumpModelMap.
     */
    private static HashMap<String, JumpModel2H5> jumpModelMap = new HashMap<String, JumpModel2H5>();

    /**
     * Returns the static map itself rather than a copy, so caller edits stay visible through it.
     * Each call replaces the fifteen entries with new model objects, which discards any values set
     * on the models from an earlier call.
     */
    public static HashMap<String, JumpModel2H5> initjumpModelMap() {

        // 团购首页uri
        JumpModel2H5 model_h5TuanIndex = new JumpModel2H5();
        // getUrl never reads moduleNameOfH5; the module folder reaches the URL only through the
        // value of the path parameter.
        model_h5TuanIndex.moduleNameOfH5 = "tuan";
        model_h5TuanIndex.jumpCodeOfUri = "hotel_groupon_inquire";
        // This is the model's own paramOfUriMap, so each put below lands directly in the model.
        HashMap<String, ParamModelUri> hashMap = model_h5TuanIndex.paramOfUriMap;

        ParamModelUri model1 = new ParamModelUri();
        model1.paramAlias = "path";
        model1.paramRealName = "path";
        model1.paramValue = "tuan";
        // The alias is the key, so each alias must be unique per model; a second put with the same
        // alias replaces the first.
        hashMap.put(model1.paramAlias.trim(), model1);

        ParamModelUri model2 = new ParamModelUri();
        model2.paramAlias = "page";
        model2.paramRealName = "page";
        model2.paramValue = "index.html";
        hashMap.put(model2.paramAlias.trim(), model2);

        // The table key equals jumpCodeOfUri, but getUrl branches on the field, not on this key.
        jumpModelMap.put("hotel_groupon_inquire", model_h5TuanIndex);

        // 团购列表uri
        JumpModel2H5 model_h5TuanList = new JumpModel2H5();
        model_h5TuanList.moduleNameOfH5 = "tuan";
        model_h5TuanList.jumpCodeOfUri = "hotel_groupon_list";
        HashMap<String, ParamModelUri> hashMap_tuan_list = model_h5TuanList.paramOfUriMap;

        ParamModelUri model1_tuan_list = new ParamModelUri();
        model1_tuan_list.paramAlias = "path";
        model1_tuan_list.paramRealName = "path";
        model1_tuan_list.paramValue = "tuan";
        hashMap_tuan_list.put(model1_tuan_list.paramAlias.trim(), model1_tuan_list);

        ParamModelUri model2_tuan_list = new ParamModelUri();
        model2_tuan_list.paramAlias = "page";
        model2_tuan_list.paramRealName = "page";
        // The same index.html is used as the home entry; the hash fragment picks the list view.
        model2_tuan_list.paramValue = "index.html#list";
        hashMap_tuan_list.put(model2_tuan_list.paramAlias.trim(), model2_tuan_list);

        ParamModelUri model3_tuan_list = new ParamModelUri();
        model3_tuan_list.paramAlias = "c1";
        // Alias c1 is the position in the jump URI, and cityId is the name written out; a c1 value
        // of 2 yields cityId=2.
        model3_tuan_list.paramRealName = "cityId";
        model3_tuan_list.paramValue = "";
        // The value stays empty until it is filled in; left empty, getUrl writes "cityId=" with
        // nothing after it.
        hashMap_tuan_list.put(model3_tuan_list.paramAlias.trim(), model3_tuan_list);

        jumpModelMap.put("hotel_groupon_list", model_h5TuanList);

        // 团购详情uri
        JumpModel2H5 model_h5TuanDetail = new JumpModel2H5();
        model_h5TuanDetail.moduleNameOfH5 = "tuan";
        model_h5TuanDetail.jumpCodeOfUri = "hotel_groupon_detail";
        HashMap<String, ParamModelUri> hashMap_tuan_detail = model_h5TuanDetail.paramOfUriMap;

        ParamModelUri model1_tuan_detail = new ParamModelUri();
        model1_tuan_detail.paramAlias = "path";
        model1_tuan_detail.paramRealName = "path";
        model1_tuan_detail.paramValue = "tuan";
        hashMap_tuan_detail.put(model1_tuan_detail.paramAlias.trim(), model1_tuan_detail);

        ParamModelUri model2_tuan_detail = new ParamModelUri();
        model2_tuan_detail.paramAlias = "page";
        model2_tuan_detail.paramRealName = "page";
        model2_tuan_detail.paramValue = "index.html#detail";
        hashMap_tuan_detail.put(model2_tuan_detail.paramAlias.trim(), model2_tuan_detail);

        ParamModelUri model3_tuan_detail = new ParamModelUri();
        model3_tuan_detail.paramAlias = "c1";
        // The same alias c1 means productID here, where the list code uses it for cityId; the
        // mapping depends on the jump code.
        model3_tuan_detail.paramRealName = "productID";
        model3_tuan_detail.paramValue = "";
        hashMap_tuan_detail.put(model3_tuan_detail.paramAlias.trim(), model3_tuan_detail);

        jumpModelMap.put("hotel_groupon_detail", model_h5TuanDetail);

        // 团购订单
        JumpModel2H5 model_h5Tuan_groupon = new JumpModel2H5();
        model_h5Tuan_groupon.moduleNameOfH5 = "tuan";
        model_h5Tuan_groupon.jumpCodeOfUri = "groupon_hotelorder";
        HashMap<String, ParamModelUri> hashMap_tuan_groupon = model_h5Tuan_groupon.paramOfUriMap;

        ParamModelUri model1_tuan_groupon = new ParamModelUri();
        model1_tuan_groupon.paramAlias = "path";
        model1_tuan_groupon.paramRealName = "path";
        model1_tuan_groupon.paramValue = "tuan";
        hashMap_tuan_groupon.put(model1_tuan_groupon.paramAlias.trim(), model1_tuan_groupon);

        ParamModelUri model2_tuan_groupon = new ParamModelUri();
        model2_tuan_groupon.paramAlias = "page";
        model2_tuan_groupon.paramRealName = "page";
        // The fragment selects the order-detail view, and c1 is written out as orderId.
        model2_tuan_groupon.paramValue = "index.html#tuanorderdetail";
        hashMap_tuan_groupon.put(model2_tuan_groupon.paramAlias.trim(), model2_tuan_groupon);

        ParamModelUri model3_tuan_groupon = new ParamModelUri();
        model3_tuan_groupon.paramAlias = "c1";
        model3_tuan_groupon.paramRealName = "orderId";
        model3_tuan_groupon.paramValue = "";
        hashMap_tuan_groupon.put(model3_tuan_groupon.paramAlias.trim(), model3_tuan_groupon);

        // The code groupon_hotelorder is stored under the same tuan path as the other group-buy
        // codes.
        jumpModelMap.put("groupon_hotelorder", model_h5Tuan_groupon);

        //////////////// 出境跟团游//////////////////////////////
        // index
        JumpModel2H5 model_h5VacationIndex = new JumpModel2H5();
        // The tour module starts a second group, and its path value is also tour.
        model_h5VacationIndex.moduleNameOfH5 = "tour";
        model_h5VacationIndex.jumpCodeOfUri = "vacation_group_inquire";
        HashMap<String, ParamModelUri> hashMap_vacationIndex = model_h5VacationIndex.paramOfUriMap;

        ParamModelUri model1_vacationIndex = new ParamModelUri();
        model1_vacationIndex.paramAlias = "path";
        model1_vacationIndex.paramRealName = "path";
        model1_vacationIndex.paramValue = "tour";
        hashMap_vacationIndex.put(model1_vacationIndex.paramAlias.trim(), model1_vacationIndex);

        ParamModelUri model2_vacationIndex = new ParamModelUri();
        model2_vacationIndex.paramAlias = "page";
        model2_vacationIndex.paramRealName = "page";
        model2_vacationIndex.paramValue = "index.html";
        hashMap_vacationIndex.put(model2_vacationIndex.paramAlias.trim(), model2_vacationIndex);

        jumpModelMap.put("vacation_group_inquire", model_h5VacationIndex);

        // 出境跟团游详情
        JumpModel2H5 model_h5VacationDetail = new JumpModel2H5();
        model_h5VacationDetail.moduleNameOfH5 = "tour";
        model_h5VacationDetail.jumpCodeOfUri = "vacation_group_detail";
        HashMap<String, ParamModelUri> hashMap_VacationDetail = model_h5VacationDetail.paramOfUriMap;

        ParamModelUri model1_VacationDetail = new ParamModelUri();
        model1_VacationDetail.paramAlias = "path";
        model1_VacationDetail.paramRealName = "path";
        model1_VacationDetail.paramValue = "tour";
        hashMap_VacationDetail.put(model1_VacationDetail.paramAlias.trim(),
                model1_VacationDetail);

        ParamModelUri model2_VacationDetail = new ParamModelUri();
        model2_VacationDetail.paramAlias = "page";
        model2_VacationDetail.paramRealName = "page";
        // The detail fragment here has the same text as the tuan detail page, but it sits under
        // path tour, so it points to another page.
        model2_VacationDetail.paramValue = "index.html#detail";
        hashMap_VacationDetail.put(model2_VacationDetail.paramAlias.trim(),
                model2_VacationDetail);

        ParamModelUri model3_VacationDetail = new ParamModelUri();
        model3_VacationDetail.paramAlias = "c1";
        // c1, c2 and c3 map in order to departCityId, productId and saleCityId; jump values 1, 55
        // and 2 yield departCityId=1, productId=55 and saleCityId=2.
        model3_VacationDetail.paramRealName = "departCityId";
        model3_VacationDetail.paramValue = "";
        hashMap_VacationDetail.put(model3_VacationDetail.paramAlias.trim(), model3_VacationDetail);

        ParamModelUri model4_VacationDetail = new ParamModelUri();
        model4_VacationDetail.paramAlias = "c2";
        model4_VacationDetail.paramRealName = "productId";
        model4_VacationDetail.paramValue = "";
        hashMap_VacationDetail.put(model4_VacationDetail.paramAlias.trim(), model4_VacationDetail);

        ParamModelUri model5_VacationDetail = new ParamModelUri();
        model5_VacationDetail.paramAlias = "c3";
        model5_VacationDetail.paramRealName = "saleCityId";
        model5_VacationDetail.paramValue = "";
        hashMap_VacationDetail.put(model5_VacationDetail.paramAlias.trim(), model5_VacationDetail);

        jumpModelMap.put("vacation_group_detail", model_h5VacationDetail);

        // 出境跟团列表
        JumpModel2H5 model_h5VacationList = new JumpModel2H5();
        model_h5VacationList.moduleNameOfH5 = "tour";
        model_h5VacationList.jumpCodeOfUri = "vacation_group_list";
        HashMap<String, ParamModelUri> hashMap_VacationList = model_h5VacationList.paramOfUriMap;

        ParamModelUri model1_VacationList = new ParamModelUri();
        model1_VacationList.paramAlias = "path";
        model1_VacationList.paramRealName = "path";
        model1_VacationList.paramValue = "tour";
        hashMap_VacationList.put(model1_VacationList.paramAlias.trim(), model1_VacationList);

        ParamModelUri model2_VacationList = new ParamModelUri();
        model2_VacationList.paramAlias = "page";
        model2_VacationList.paramRealName = "page";
        // The list view is selected by the fragment and takes up to five positional parameters, c1
        // to c5.
        model2_VacationList.paramValue = "index.html#vacationslist";
        hashMap_VacationList.put(model2_VacationList.paramAlias.trim(), model2_VacationList);

        ParamModelUri model3_VacationList = new ParamModelUri();
        model3_VacationList.paramAlias = "c1";
        // c1 to c5 become salecity, scity, sname, kwd and type; any left unfilled are still
        // written out with an empty value.
        model3_VacationList.paramRealName = "salecity";
        model3_VacationList.paramValue = "";
        hashMap_VacationList.put(model3_VacationList.paramAlias.trim(), model3_VacationList);

        ParamModelUri model4_VacationList = new ParamModelUri();
        model4_VacationList.paramAlias = "c2";
        model4_VacationList.paramRealName = "scity";
        model4_VacationList.paramValue = "";
        hashMap_VacationList.put(model4_VacationList.paramAlias.trim(), model4_VacationList);

        ParamModelUri model5_VacationList = new ParamModelUri();
        model5_VacationList.paramAlias = "c3";
        model5_VacationList.paramRealName = "sname";
        model5_VacationList.paramValue = "";
        hashMap_VacationList.put(model5_VacationList.paramAlias.trim(), model5_VacationList);

        ParamModelUri model6_VacationList = new ParamModelUri();
        model6_VacationList.paramAlias = "c4";
        model6_VacationList.paramRealName = "kwd";
        model6_VacationList.paramValue = "";
        hashMap_VacationList.put(model6_VacationList.paramAlias.trim(), model6_VacationList);

        ParamModelUri model7_VacationList = new ParamModelUri();
        model7_VacationList.paramAlias = "c5";
        model7_VacationList.paramRealName = "type";
        model7_VacationList.paramValue = "";
        hashMap_VacationList.put(model7_VacationList.paramAlias.trim(), model7_VacationList);

        jumpModelMap.put("vacation_group_list", model_h5VacationList);

        //////////////////// 门票//////////////////////////////

        // 门票首页
        JumpModel2H5 model_h5ticketIndex = new JumpModel2H5();
        // The ticket codes take getUrl's special branch. ticket_inquire has no c1 and no
        // placeholder, so its URL is built from path and page alone.
        model_h5ticketIndex.moduleNameOfH5 = "ticket";
        model_h5ticketIndex.jumpCodeOfUri = "ticket_inquire";
        HashMap<String, ParamModelUri> hashMap_ticketIndex = model_h5ticketIndex.paramOfUriMap;

        ParamModelUri model1_ticketIndex = new ParamModelUri();
        model1_ticketIndex.paramAlias = "path";
        model1_ticketIndex.paramRealName = "path";
        model1_ticketIndex.paramValue = "ticket";
        hashMap_ticketIndex.put(model1_ticketIndex.paramAlias.trim(), model1_ticketIndex);

        ParamModelUri model2_ticketIndex = new ParamModelUri();
        model2_ticketIndex.paramAlias = "page";
        model2_ticketIndex.paramRealName = "page";
        // This fragment holds a slash route, "#/index", unlike the plain hash names used by the
        // other modules.
        model2_ticketIndex.paramValue = "index.html#/index";
        hashMap_ticketIndex.put(model2_ticketIndex.paramAlias.trim(), model2_ticketIndex);

        jumpModelMap.put("ticket_inquire", model_h5ticketIndex);

        // 门票列表
        JumpModel2H5 model_h5ticketList = new JumpModel2H5();
        model_h5ticketList.moduleNameOfH5 = "ticket";
        model_h5ticketList.jumpCodeOfUri = "ticket_list";
        HashMap<String, ParamModelUri> hashMap_ticketList = model_h5ticketList.paramOfUriMap;

        ParamModelUri model1_ticketList = new ParamModelUri();
        model1_ticketList.paramAlias = "path";
        model1_ticketList.paramRealName = "path";
        model1_ticketList.paramValue = "ticket";
        hashMap_ticketList.put(model1_ticketList.paramAlias.trim(), model1_ticketList);

        ParamModelUri model2_ticketList = new ParamModelUri();
        model2_ticketList.paramAlias = "page";
        model2_ticketList.paramRealName = "page";
        // The page value itself contains "?keyword=%1$s", so the c1 value is inserted inside the
        // fragment; a c1 of museum gives keyword=museum.
        model2_ticketList.paramValue = "index.html#/dest/k-keyword-0/s-tickets?keyword=%1$s";
        hashMap_ticketList.put(model2_ticketList.paramAlias.trim(), model2_ticketList);

        ParamModelUri model3_ticketList = new ParamModelUri();
        model3_ticketList.paramAlias = "c1";
        // The real name stays empty because getUrl's ticket branch never writes c1 as a name=value
        // pair.
        model3_ticketList.paramRealName = "";
        model3_ticketList.paramValue = "";
        hashMap_ticketList.put(model3_ticketList.paramAlias.trim(), model3_ticketList);

        jumpModelMap.put("ticket_list", model_h5ticketList);

        // 门票详情
        JumpModel2H5 model_h5ticketDetail = new JumpModel2H5();
        model_h5ticketDetail.moduleNameOfH5 = "ticket";
        model_h5ticketDetail.jumpCodeOfUri = "ticket_detail";
        HashMap<String, ParamModelUri> hashMap_ticketDetail = model_h5ticketDetail.paramOfUriMap;

        ParamModelUri model1_ticketDetail = new ParamModelUri();
        model1_ticketDetail.paramAlias = "path";
        model1_ticketDetail.paramRealName = "path";
        model1_ticketDetail.paramValue = "ticket";
        hashMap_ticketDetail.put(model1_ticketDetail.paramAlias.trim(), model1_ticketDetail);

        ParamModelUri model2_ticketDetail = new ParamModelUri();
        model2_ticketDetail.paramAlias = "page";
        model2_ticketDetail.paramRealName = "page";
        // The c1 value goes into the file name: a c1 of 88 yields index.html#/dest/t88.html.
        model2_ticketDetail.paramValue = "index.html#/dest/t%1$s.html";
        hashMap_ticketDetail.put(model2_ticketDetail.paramAlias.trim(), model2_ticketDetail);

        ParamModelUri model3_ticketDetail = new ParamModelUri();
        model3_ticketDetail.paramAlias = "c1";
        // As in the list code, only this entry's value is used, as the replacement for the
        // placeholder.
        model3_ticketDetail.paramRealName = "";
        model3_ticketDetail.paramValue = "";
        hashMap_ticketDetail.put(model3_ticketDetail.paramAlias.trim(), model3_ticketDetail);

        jumpModelMap.put("ticket_detail", model_h5ticketDetail);

        //////////////////// car//////////////////////////////
        // 首页
        JumpModel2H5 model_h5carIndex = new JumpModel2H5();
        // The car home takes only path and page and goes through getUrl's general branch.
        model_h5carIndex.moduleNameOfH5 = "car";
        model_h5carIndex.jumpCodeOfUri = "car_home";
        HashMap<String, ParamModelUri> hashMap_carIndex = model_h5carIndex.paramOfUriMap;

        ParamModelUri model1_carIndex = new ParamModelUri();
        model1_carIndex.paramAlias = "path";
        model1_carIndex.paramRealName = "path";
        model1_carIndex.paramValue = "car";
        hashMap_carIndex.put(model1_carIndex.paramAlias.trim(), model1_carIndex);

        ParamModelUri model2_carIndex = new ParamModelUri();
        model2_carIndex.paramAlias = "page";
        model2_carIndex.paramRealName = "page";
        model2_carIndex.paramValue = "index.html";
        hashMap_carIndex.put(model2_carIndex.paramAlias.trim(), model2_carIndex);

        jumpModelMap.put("car_home", model_h5carIndex);

        //////////////////// 心意卡//////////////////////////////
        // 首页
        JumpModel2H5 model_h5wealthIndex = new JumpModel2H5();
        // The module name lipin differs from the jump code wealth_home; the URL uses the path
        // value, which is also lipin.
        model_h5wealthIndex.moduleNameOfH5 = "lipin";
        model_h5wealthIndex.jumpCodeOfUri = "wealth_home";
        HashMap<String, ParamModelUri> hashMap_wealthIndex = model_h5wealthIndex.paramOfUriMap;

        ParamModelUri model1_wealthIndex = new ParamModelUri();
        model1_wealthIndex.paramAlias = "path";
        model1_wealthIndex.paramRealName = "path";
        model1_wealthIndex.paramValue = "lipin";
        hashMap_wealthIndex.put(model1_wealthIndex.paramAlias.trim(), model1_wealthIndex);

        ParamModelUri model2_wealthIndex = new ParamModelUri();
        model2_wealthIndex.paramAlias = "page";
        model2_wealthIndex.paramRealName = "page";
        model2_wealthIndex.paramValue = "index.html#money";
        hashMap_wealthIndex.put(model2_wealthIndex.paramAlias.trim(), model2_wealthIndex);

        jumpModelMap.put("wealth_home", model_h5wealthIndex);

        //////////////////// 特色商铺//////////////////////////////
        // 首页
        JumpModel2H5 model_h5topshopIndex = new JumpModel2H5();
        // topshop_home has the same two-entry layout, pointing to topshop's index.html.
        model_h5topshopIndex.moduleNameOfH5 = "topshop";
        model_h5topshopIndex.jumpCodeOfUri = "topshop_home";
        HashMap<String, ParamModelUri> hashMap_topshopIndex = model_h5topshopIndex.paramOfUriMap;

        ParamModelUri model1_topshopIndex = new ParamModelUri();
        model1_topshopIndex.paramAlias = "path";
        model1_topshopIndex.paramRealName = "path";
        model1_topshopIndex.paramValue = "topshop";
        hashMap_topshopIndex.put(model1_topshopIndex.paramAlias.trim(), model1_topshopIndex);

        ParamModelUri model2_topshopIndex = new ParamModelUri();
        model2_topshopIndex.paramAlias = "page";
        model2_topshopIndex.paramRealName = "page";
        model2_topshopIndex.paramValue = "index.html";
        hashMap_topshopIndex.put(model2_topshopIndex.paramAlias.trim(), model2_topshopIndex);

        jumpModelMap.put("topshop_home", model_h5topshopIndex);

        //////////////////// 周末游//////////////////////////////
        // 首页
        JumpModel2H5 model_h5zhoumoyouIndex = new JumpModel2H5();
        // The page lies in a subfolder, zhoumoyou/index.html, under the destination path, not at
        // the module root.
        model_h5zhoumoyouIndex.moduleNameOfH5 = "destination";
        model_h5zhoumoyouIndex.jumpCodeOfUri = "zhoumoyou_home";
        HashMap<String, ParamModelUri> hashMap_zhoumoyouIndex = model_h5zhoumoyouIndex.paramOfUriMap;

        ParamModelUri model1_zhoumoyouIndex = new ParamModelUri();
        model1_zhoumoyouIndex.paramAlias = "path";
        model1_zhoumoyouIndex.paramRealName = "path";
        model1_zhoumoyouIndex.paramValue = "destination";
        hashMap_zhoumoyouIndex.put(model1_zhoumoyouIndex.paramAlias.trim(), model1_zhoumoyouIndex);

        ParamModelUri model2_zhoumoyouIndex = new ParamModelUri();
        model2_zhoumoyouIndex.paramAlias = "page";
        model2_zhoumoyouIndex.paramRealName = "page";
        model2_zhoumoyouIndex.paramValue = "zhoumoyou/index.html";
        hashMap_zhoumoyouIndex.put(model2_zhoumoyouIndex.paramAlias.trim(), model2_zhoumoyouIndex);

        jumpModelMap.put("zhoumoyou_home", model_h5zhoumoyouIndex);

        //////////////////// 邮轮//////////////////////////////
        // 首页
        JumpModel2H5 model_h5cruiseIndex = new JumpModel2H5();
        // The cruise home follows the same path-and-page layout, with no positional parameters.
        model_h5cruiseIndex.moduleNameOfH5 = "cruise";
        model_h5cruiseIndex.jumpCodeOfUri = "cruise_home";
        HashMap<String, ParamModelUri> hashMap_cruiseIndex = model_h5cruiseIndex.paramOfUriMap;

        ParamModelUri model1_cruiseIndex = new ParamModelUri();
        model1_cruiseIndex.paramAlias = "path";
        model1_cruiseIndex.paramRealName = "path";
        model1_cruiseIndex.paramValue = "cruise";
        hashMap_cruiseIndex.put(model1_cruiseIndex.paramAlias.trim(), model1_cruiseIndex);

        ParamModelUri model2_cruiseIndex = new ParamModelUri();
        model2_cruiseIndex.paramAlias = "page";
        model2_cruiseIndex.paramRealName = "page";
        model2_cruiseIndex.paramValue = "index.html";
        hashMap_cruiseIndex.put(model2_cruiseIndex.paramAlias.trim(), model2_cruiseIndex);

        jumpModelMap.put("cruise_home", model_h5cruiseIndex);

        // The same static instance is returned on every call.
        return jumpModelMap;
    }

}
