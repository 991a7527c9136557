/*
 * Describes one field for page jumps: its name and generic type name, a policy flag, the pages it
 * can jump to, copy rules per pair of start and end pages, and a data grade.
 */
package ctrip.android.pageinfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 字段跳转信息+修改策略
 */
public class FieldInfoModel {

    public String name;//Field名

    public String paramType;//Field的类型名，注意包含泛型，例如List<String>、PriceType等

    public boolean modifyPolicy = false;//查看页则是属性复制策略（一般不设置该值），修改页则是属性修改策略

    public ArrayList<PageToPageInfoModel> pageToPageInfoModels;//可跳转的页面信息列表，一般只有一个

    public HashMap<String, PageToPageInfoModel> hashMap;//起止页面对应的跳转关系（从界面A到界面B的copy策略不同）

    public String dataGrade;//数据复制等级
}
