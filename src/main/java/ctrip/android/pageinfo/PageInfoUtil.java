/*
 * Fills page parameters and page cache beans from two sources, driven by per-page configuration
 * models: the query values of an incoming URI, and the fields of another cache bean. Each entry
 * point first builds a business tag key. For URI input that key is "url" plus the URI's
 * bussinessTag value; for bean-to-bean copies it is parsed from a "#"-separated tag string. That
 * key picks, per configured parameter or field, a PageToPageInfoModel whose copyType selects
 * copyValue, copyObject or build. Target fields are resolved by getField up the superclass chain;
 * dotted source paths go through copyNestedField, plain ones through copyFromFieldToField, and
 * most failures are only logged, skipping the affected slot or field.
 */
package ctrip.android.pageinfo;

import android.net.Uri;

import ctrip.business.cache.CacheBean;
import ctrip.business.cache.SessionCache;
import ctrip.business.controller.BusinessController;
import ctrip.business.viewmodel.BuildInterface;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.viewdata.PageCacheBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static methods and no fields; the only shared state these methods reach is the page
 * config reader and the SessionCache instance they look up.
 */
public class PageInfoUtil {
    /**
     * Builds the argument array for a page from a URI: slot i corresponds to
     * sentParentInfoList.get(i), and each slot is filled by the cachebean shortcut, a default
     * instance, a copied URL value or a build result. Returns null only when sentParentInfoList is
     * null; otherwise the array has the list's size and any slot that could not be filled stays
     * null. The pageName argument wins when non-empty; the URI path is only a fallback.
     */
    public static Object[] initParamFromURL(Uri uri, String pageName,
                                            CacheBean cachebean, URLSInfoModel urlsInfoModel,
                                            ArrayList<SenderParamInfoModel> sentParentInfoList,
                                            HashMap<String, ArrayList<SenderParamInfoModel>> senderParamInfoHashMap) {
        Object[] resultList = null;
        if (sentParentInfoList != null) {
            // 第一步，页面名称的获取
            if (uri != null && StringUtil.emptyOrNull(pageName)) {
                // Only the first path segment is used, so a URI whose path is "/list/detail"
                // yields the page name "list".
                List<String> listPathSegments = uri.getPathSegments();
                if (listPathSegments != null && listPathSegments.size() > 0) {
                    pageName = listPathSegments.get(0);
                }
            }

            // 第二步，按参数个数创建结果数组。
            resultList = new Object[sentParentInfoList.size()];

            // 第三步，获取URL中的参数集合
            HashMap<String, String> dataTable = CtripURLUtil.getValueMap(uri);

            // 第四步，拼接bussinessTag配置键
            String bussinessTag = "url"
                    + (dataTable.get("bussinessTag") == null ? "" : dataTable
                    .get("bussinessTag").trim());

            // 参数名映射：URLInfoModel中优先取当前页面的，其次取通用配置（空键）
            HashMap<String, String> nameMapping = null;
            // The page name chosen above also selects which nameMapping applies. With no
            // urlsInfoModel or no matching entry, nameMapping stays null and config field names
            // are used as URL keys unchanged.
            if (urlsInfoModel != null && urlsInfoModel.hashMap != null) {
                URLInfoModel bussinessTagInfoModel = urlsInfoModel.hashMap.get(pageName);
                if (bussinessTagInfoModel == null) {
                    bussinessTagInfoModel = urlsInfoModel.hashMap.get("");
                }
                if (bussinessTagInfoModel != null) {
                    nameMapping = bussinessTagInfoModel.nameMapping;
                }
            }

            // 第五步，对ParamsInfoList中的每个SenderParamInfo的变量进行赋值。
            for (SenderParamInfoModel senderParamInfo : sentParentInfoList) {
                // The array position comes from the parameter's index in the list, so results line
                // up with the declared parameter order.
                int index = sentParentInfoList.indexOf(senderParamInfo);
                if (index < 0 || index >= sentParentInfoList.size()) {
                    continue;
                }

                // If paramType names exactly the runtime class of the passed cachebean (equality,
                // not subclassing), that slot receives the cachebean itself and no URL config is
                // read for it. A class that cannot be loaded, or a null cachebean, throws inside
                // this try; the exception is swallowed and processing falls through to the config
                // path.
                try {
                    Class<?> senderParamClass = Class
                            .forName(senderParamInfo.paramType);
                    if (cachebean.getClass().equals(senderParamClass)) {
                        resultList[index] = cachebean;
                        continue;
                    }
                } catch (Exception e) {
                }


                // 没有配置的参数不做处理
                if (senderParamInfo.hashMap == null) {
                    continue;
                }
                // 取bussinessTag对应的配置，没有配置时直接实例化参数类型
                PageToPageInfoModel pageToPageInfoModel = senderParamInfo.hashMap.get(bussinessTag);

                // The lookup key is the tag built above, so a URL with bussinessTag= hotel looks
                // up "urlhotel" and one without it looks up "url". When nothing is configured for
                // that key, the slot gets a fresh instance from the type's no-arg constructor; if
                // that fails the slot stays null.
                if (pageToPageInfoModel == null
                        || pageToPageInfoModel.arrayList == null) {
                    try {
                        Class<?> senderParamClass = Class
                                .forName(senderParamInfo.paramType);
                        // Needs an accessible no-arg constructor; a missing one ends up in the
                        // InstantiationException or IllegalAccessException handlers below, which
                        // only log.
                        Object object = senderParamClass.newInstance();
                        resultList[index] = object;
                    } catch (IllegalArgumentException e) {
                        LogUtil.e("无配置IllegalArgumentException");
                    } catch (IllegalAccessException e) {
                        LogUtil.e("无配置 IllegalAccessException");
                    } catch (InstantiationException e) {
                        LogUtil.e("无配置 InstantiationException");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                if (pageToPageInfoModel != null) {
                    String copyType = pageToPageInfoModel.copyType;
                    if (copyType.equalsIgnoreCase("copyValue")
                            || copyType.equalsIgnoreCase("copyObject")) {

                        // For copyValue and copyObject only the first PageToPageParamModel of the
                        // list is used; any further entries are ignored.
                        if (pageToPageInfoModel.arrayList != null && pageToPageInfoModel.arrayList.size() > 0) {
                            PageToPageParamModel copyParam = pageToPageInfoModel.arrayList.get(0);
                            String copyFieldName = copyParam.fromField;

                            // nameMapping translates a config field name into the URL query key.
                            // For example, fromField "cityId" with mapping {"cityId":"cid"} reads
                            // the value of "cid" from the URI.
                            if (nameMapping != null && nameMapping.containsKey(copyFieldName)) {
                                copyFieldName = nameMapping.get(copyFieldName);
                            }
                            boolean required = copyParam.required;
                            try {
                                String strValue = dataTable
                                        .get(copyFieldName);

                                // The slot receives whatever DeepCloneUtil.cloneObject returns for
                                // the URL string, without checking it against paramType. A null
                                // result, such as for an absent key, leaves the slot null and is
                                // logged only when the parameter is marked required.
                                Object object = DeepCloneUtil
                                        .cloneObject(strValue);
                                if (object != null) {
                                    resultList[index] = object;
                                } else {
                                    if (required) {
                                        LogUtil.e("Url = " + uri.toString() + "缺少必传字段：" + copyFieldName);
                                    }
                                }

                            } catch (IllegalArgumentException e) {
                                LogUtil.e("URL赋值失败 IllegalArgumentException" + e);
                            } catch (IllegalAccessException e) {
                                LogUtil.e("URL赋值失败 IllegalAccessException" + e);
                            } catch (InstantiationException e) {
                                LogUtil.e("URL赋值失败 InstantiationException" + e);
                            }
                        }
                    } else if (pageToPageInfoModel.copyType.equalsIgnoreCase("build")) {
                        // build mode gathers every configured URL value into one map and lets the
                        // parameter type turn that map into an object.
                        if (pageToPageInfoModel.arrayList != null && pageToPageInfoModel.arrayList.size() > 0) {
                            ArrayList<PageToPageParamModel> pageToPageParamModels = pageToPageInfoModel.arrayList;
                            HashMap<String,Object> valueMap = new HashMap<String,Object>();
                            for (PageToPageParamModel pageToPageParamModel : pageToPageParamModels) {
                                if (pageToPageParamModel != null) {
                                    String paramFieldName = pageToPageParamModel.fromField;
                                    if (nameMapping != null && nameMapping.containsKey(paramFieldName)) {
                                        paramFieldName = nameMapping.get(paramFieldName);
                                    }

                                    try {
                                        Object paramValueObj = dataTable.get(paramFieldName);
                                        if(paramValueObj == null && pageToPageParamModel.required) {
                                            LogUtil.e("Url = " + uri.toString() + "缺少必传字段：" + paramFieldName);
                                        }
                                        // The map key is the configured fromField, not the mapped
                                        // URL key. With mapping {"cityId":"cid"} and URL ?cid=2,
                                        // valueMap holds "cityId" → "2". Missing values are still
                                        // stored as null entries.
                                        valueMap.put(pageToPageParamModel.fromField, paramValueObj);
                                    }catch (IllegalArgumentException e){
                                        LogUtil.e("URL = " + uri.toString() + "赋值失败IllegalArgumentException" + e);
                                    }
                                }
                            }
                            Class<?> senderFieldClass = null;
                            try {
                                senderFieldClass = Class.forName(senderParamInfo.paramType);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                            // If the parameter class cannot be loaded, this slot is skipped and
                            // stays null; the remaining parameters are still processed.
                            if (senderFieldClass == null) {
                                LogUtil.e("URL = " + uri.toString() + "类初始化失败：" + senderParamInfo.name);
                                continue;
                            }
                            try {
                                // The instance is created only to test its type. A BuildInterface
                                // instance produces the slot value through build(valueMap); a
                                // HashMap instance means the slot receives valueMap itself. For
                                // any other type the slot stays null.
                                Object senderFieldObj = senderFieldClass.newInstance();
                                if (senderFieldObj instanceof BuildInterface) {
                                    BuildInterface buildInterface = (BuildInterface) (senderFieldObj);
                                    Object object = buildInterface.build(valueMap);
                                    // A null build result leaves the slot null. It is logged only
                                    // when the whole PageToPageInfoModel is marked required, not
                                    // when an individual parameter is.
                                    if (object == null) {
                                        if (pageToPageInfoModel.required) {
                                            LogUtil.e("URL = " + uri.toString() + "build失败");
                                        }
                                        continue;
                                    }
                                    resultList[index] = object;
                                } else if (senderFieldObj instanceof HashMap){
                                    resultList[index] = valueMap;
                                }
                            } catch (InstantiationException e) {
                                LogUtil.e("URL = " + uri.toString() + "赋值失败InstantiationException" + e);
                            } catch (IllegalAccessException e) {
                                LogUtil.e("URL = " + uri.toString() + "赋值失败InstantiationException" + e);
                            }
                        }
                    }// end else if
                }
            }
        }
        // The array may be partly null; callers receive positions in the same order as
        // sentParentInfoList.
        return resultList;
    }

    /**
     * Creates and fills a cache bean for a page from a URI, using the page's cachebean config and
     * the fields listed for the "url"+bussinessTag key. Returns null when the URI is null, no page
     * name can be found, the page has no config, or the configured class cannot be created.
     * Returns a bean with no fields set when no copy fields are configured for that key.
     */
    public static CacheBean initCacheBeanFromURL(Uri uri,
                                                 URLSInfoModel urlsInfoModel, String pageName) {

        // The value map is built before the null check on uri, and everything after that check is
        // skipped for a null uri.
        CacheBean resultCacheBean = null;
        // 获取URL中的参数集合
        HashMap<String, String> dataTable = CtripURLUtil
                .getValueMap(uri);

        if (uri != null) {
            // 第一步，页面名称的获取
            if (StringUtil.emptyOrNull(pageName)) {
                List<String> listPathSegments = uri
                        .getPathSegments();
                if (listPathSegments != null && listPathSegments.size() > 0) {
                    pageName = listPathSegments.get(0);
                }
            }
            // 第二步，判断，空值过滤。
            if (StringUtil.emptyOrNull(pageName)) {
                LogUtil.e(
                        "ViewDataActionUtils:copyCacheBeanBySave",
                        "the fromCache,toCache,tag is null or empty");
                return resultCacheBean;
            }

            // 第三步，获得页面配置Model。
            PageInfoModel pageInfoModel = PageInfoConfigReader.getInstance(BusinessController.getApplication()).getPageInfoModel(pageName);
            if (pageInfoModel == null) {
                LogUtil.e("pageInfoModel is empty");
                return resultCacheBean;
            }
            // 第四步，拼接bussinessTag配置键
            String bussinessTag = "url"
                    + (dataTable.get("bussinessTag") == null ? "" : dataTable
                    .get("bussinessTag").trim());

            // 参数名映射：URLInfoModel中优先取当前页面的，其次取通用配置（空键）
            HashMap<String, String> nameMapping = null;
            if (urlsInfoModel != null && urlsInfoModel.hashMap != null) {
                URLInfoModel bussinessTagInfoModel = urlsInfoModel.hashMap.get(pageName);
                if (bussinessTagInfoModel == null) {
                    bussinessTagInfoModel = urlsInfoModel.hashMap.get("");
                }
                if (bussinessTagInfoModel != null) {
                    nameMapping = bussinessTagInfoModel.nameMapping;
                }
            }

            // 第五步，获取需要复制的字段列表
            if (pageInfoModel.cachebeanInfoModel == null) {
                return resultCacheBean;
            }
            // The list of target fields depends on the business tag, so the same page can copy
            // different fields for different bussinessTag values.
            ArrayList<FieldInfoModel> fieldList = pageInfoModel.cachebeanInfoModel.getAllCopyField(bussinessTag);

            // 第六步，创建CacheBean实例。
            try {
                // A PageCacheBean subclass is instantiated fresh through its no-arg constructor. A
                // SessionCache class resolves to SessionCache.getInstance(), so the URL values are
                // then written into that shared instance rather than a new one. Any other class
                // leaves the result null.
                Class<?> cachebeanCls = Class.forName(pageInfoModel.cachebeanInfoModel.className);
                if (PageCacheBean.class.isAssignableFrom(cachebeanCls)) {                 //Class.forName返回类是PageCacheBean的子类
                    resultCacheBean = (PageCacheBean) cachebeanCls.newInstance();
                } else if (SessionCache.class.isAssignableFrom(cachebeanCls)) {
                    resultCacheBean = SessionCache.getInstance();
                }
            } catch (ClassNotFoundException e1) {
                LogUtil.e("Url = " + uri.toString() + "cachebean类名错误：" + pageInfoModel.cachebeanInfoModel.className);
            } catch (InstantiationException e){
                LogUtil.e("Url = " + uri.toString() + "cachebean初始化错误：" + pageInfoModel.cachebeanInfoModel.className);
            } catch (IllegalAccessException e) {
                LogUtil.e("Url = " + uri.toString() + "cachebean初始化错误：" + pageInfoModel.cachebeanInfoModel.className);
            }

            if (resultCacheBean == null) {
                LogUtil.e("Url = " + uri.toString() + "toCacheBean is empty");
                return resultCacheBean;
            }

            // Reaching this point means a bean exists. A missing field list returns that bean with
            // default values instead of null.
            if (fieldList == null) {
                return resultCacheBean;
            }
            for (FieldInfoModel fieldInfoModel : fieldList) {
                String fieldName = fieldInfoModel.name;
                try {
                    // getField throws NoSuchFieldException when no class in the chain declares the
                    // name; the outer catch logs it and moves on to the next field.
                    Field toField = getField(resultCacheBean.getClass(), fieldName);
                    // 取出对应的PageToPageInfoModel对象进行处理
                    if (fieldInfoModel.hashMap == null) {
                        continue;
                    }
                    PageToPageInfoModel pageToPageInfoModel = fieldInfoModel.hashMap.get(bussinessTag);
                    if (pageToPageInfoModel == null) {
                        continue;
                    }
                    String copyType = pageToPageInfoModel.copyType;
                    if (copyType.equalsIgnoreCase("copyValue")
                            || copyType.equalsIgnoreCase("copyObject")) {
                        // As in initParamFromURL, only the first param model is used, and the
                        // cloned URL string is written into the field. A field whose type does not
                        // accept that value makes Field.set throw IllegalArgumentException, which
                        // is logged, and the field keeps its previous value.
                        if (pageToPageInfoModel.arrayList != null && pageToPageInfoModel.arrayList.size() > 0) {
                            PageToPageParamModel copyParam = pageToPageInfoModel.arrayList.get(0);
                            String copyFieldName = copyParam.fromField;
                            // 映射
                            if (nameMapping != null && nameMapping.containsKey(copyFieldName)) {
                                copyFieldName = nameMapping.get(copyFieldName);
                            }
                            boolean required = copyParam.required;
                            toField.setAccessible(true);

                            try {
                                String strValue = dataTable.get(copyFieldName);
                                Object object = DeepCloneUtil.cloneObject(strValue);
                                if (object != null) {
                                    toField.set(resultCacheBean, object);
                                } else {
                                    if (required) {
                                        LogUtil.e("Url = " + uri.toString() + "缺少必传字段：" + copyFieldName);
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                LogUtil.e("URL赋值失败 IllegalArgumentException");
                            } catch (IllegalAccessException e) {
                                LogUtil.e("URL赋值失败 IllegalAccessException");
                            } catch (InstantiationException e) {
                                LogUtil.e("URL赋值失败 InstantiationException");
                            }
                        }
                    } else if (pageToPageInfoModel.copyType.equalsIgnoreCase("build")) {
                        if (pageToPageInfoModel.arrayList != null && pageToPageInfoModel.arrayList.size() > 0) {
                            ArrayList<PageToPageParamModel> pageToPageParamModels = pageToPageInfoModel.arrayList;
                            // A new valueMap is created for each field. Keys are the configured
                            // fromField names, while the values are read under the mapped URL
                            // keys.
                            HashMap<String,Object> valueMap = new HashMap<String,Object>();
                            for (PageToPageParamModel pageToPageParamModel : pageToPageParamModels) {
                                if (pageToPageParamModel != null) {
                                    String paramFieldName = pageToPageParamModel.fromField;
                                    if (nameMapping != null && nameMapping.containsKey(paramFieldName)) {
                                        paramFieldName = nameMapping.get(paramFieldName);
                                    }

                                    try {
                                        toField.setAccessible(true);
                                        Object paramValueObj = dataTable.get(paramFieldName);
                                        if (paramValueObj == null && pageToPageParamModel.required) {
                                            LogUtil.e("Url = " + uri.toString() + "缺少必传字段：" + paramFieldName);
                                        }
                                        valueMap.put(pageToPageParamModel.fromField, paramValueObj);
                                    }catch (IllegalArgumentException e){
                                        LogUtil.e("URL = " + uri.toString() + "赋值失败IllegalArgumentException");
                                    }
                                }
                            }
                            // The object that build mode creates comes from the target field's
                            // declared type, not from a configured class name, so that type needs
                            // a no-arg constructor to be filled here.
                            Class<?> senderFieldClass = toField.getType();
                            try {
                                Object senderFieldObj = senderFieldClass.newInstance();

                                if (senderFieldObj instanceof BuildInterface) {
                                    BuildInterface buildInterface = (BuildInterface) (senderFieldObj);
                                    Object object = buildInterface.build(valueMap);
                                    if (object == null) {
                                        if (pageToPageInfoModel.required) {
                                            LogUtil.e("URL = " + uri.toString() + "build失败");
                                        }
                                        continue;
                                    }
                                    toField.set(resultCacheBean,object);
                                } else if (senderFieldObj instanceof HashMap){
                                    // The field receives the valueMap built for this field alone;
                                    // no other field shares it.
                                    toField.set(resultCacheBean,valueMap);
                                }
                            } catch (InstantiationException e) {
                                LogUtil.e("URL = " + uri.toString() + "赋值失败InstantiationException");
                            }catch (IllegalAccessException e){
                                LogUtil.e("URL = " + uri.toString() + "赋值失败InstantiationException");
                            }
                        }
                    }// end else if
                } catch (NoSuchFieldException e) {
                    LogUtil.e("Url = " + uri.toString() + "赋值失败 NoSuchFieldException");
                }
            } // end for
        }
        return resultCacheBean;
    }

    /**
     * Copies configured fields from one page cache bean to another, choosing the field list and
     * copy rules from a tag of the form businessTag#pageName[#suffix]. Unlike the URL methods,
     * source values come from fromCacheBean's fields, and no nameMapping is applied. Returns
     * silently on an empty tag, a null bean, a tag with fewer than two parts, or a page without
     * config.
     */
    public static void copyCacheBeanPropBySave(String tag,
                                               PageCacheBean fromCacheBean, PageCacheBean toCacheBean) {

        // 第一步，判断空值过滤。
        if (StringUtil.emptyOrNull(tag)) {
            LogUtil.e("ViewDataActionUtils:copyCacheBeanBySave", "the fromCache,toCache,tag is null or empty");
            return;
        }
        if (fromCacheBean == null || toCacheBean == null) {
            LogUtil.e("ViewDataActionUtils:copyCacheBeanBySave", "the fromCacheBean,toCacheBean is empty");
            return;
        }

        // 第二步，拼接及分解成所需的参数。
        String[] stringArr = tag.split("#");
        // Splitting "save#detail#2" gives page "detail" and business tag "save2"; "save#detail"
        // gives tag "save". Parts after the third are ignored, and a tag without "#" stops here.
        if (stringArr.length < 2) {
            return;
        }
        String pageName = stringArr[1];
        String bussinessTag = stringArr[0];
        if (stringArr.length >= 3) {
            bussinessTag = bussinessTag + stringArr[2];
        }

        // 第三步，根据页面名称获取页面配置PageInfoModel
        PageInfoModel pageInfoModel = PageInfoConfigReader.getInstance(BusinessController.getApplication()).getPageInfoModel(pageName);
        if (pageInfoModel == null) {
            LogUtil.e("pageInfoModel is empty");
            return;
        }

        // 第四步，获取需要复制的字段并进行复制操作
        if (pageInfoModel.cachebeanInfoModel == null) {
            return;
        }
        // The list lists the target fields; each entry's hashMap, keyed by the same business tag,
        // tells where the value comes from and how to copy it.
        ArrayList<FieldInfoModel> fieldList = pageInfoModel.cachebeanInfoModel.getAllCopyField(bussinessTag);
        if (fieldList == null) {
            LogUtil.e("fieldList is empty");
            return;
        }
        // copy。
        for (FieldInfoModel fieldInfoModel : fieldList) {
            if (fieldInfoModel == null) {
                continue;
            }
            String fieldName = fieldInfoModel.name;
            try {
                // The target field is resolved on toCacheBean's runtime class, including its
                // superclasses. If it is not found, the NoSuchFieldException skips only this
                // field.
                Field toField = getField(toCacheBean.getClass(), fieldName);
                if (fieldInfoModel.hashMap == null) {
                    continue;
                }
                PageToPageInfoModel pageToPageInfoModel = fieldInfoModel.hashMap.get(bussinessTag);
                if (pageToPageInfoModel == null) {
                    continue;
                }
                String copyType = pageToPageInfoModel.copyType;
                if (copyType.equalsIgnoreCase("copyValue")
                        || copyType.equalsIgnoreCase("copyObject")) {
                    if (pageToPageInfoModel.arrayList != null && pageToPageInfoModel.arrayList.size() > 0) {
                        PageToPageParamModel copyParam = pageToPageInfoModel.arrayList.get(0);
                        String copyFieldName = copyParam.fromField;
                        boolean required = copyParam.required;
                        // A plain name is read directly from fromCacheBean. A dotted name such as
                        // "order.amount" is walked one level at a time by copyNestedField.
                        if (!copyFieldName.contains(".")) {
                            Field fromField = getField(fromCacheBean.getClass(), copyFieldName);
                            copyFromFieldToField(fromField, fromCacheBean, toField, toCacheBean, copyType, required);
                        } else {
                            String[] arrIdentifier = copyFieldName.split("\\.");
                            copyNestedField(arrIdentifier, fromCacheBean, toField, toCacheBean, copyType, required);
                        }
                    }
                } else if (pageToPageInfoModel.copyType.equalsIgnoreCase("build")) {
                    if (pageToPageInfoModel.arrayList != null && pageToPageInfoModel.arrayList.size() > 0) {
                        ArrayList<PageToPageParamModel> pageToPageParamModels = pageToPageInfoModel.arrayList;
                        HashMap<String, Object> valueMap = new HashMap<String, Object>();
                        for (PageToPageParamModel pageToPageParamModel : pageToPageParamModels) {
                            if (pageToPageParamModel != null) {

                                String paramFieldName = pageToPageParamModel.fromField;
                                // Source fields here are read from the bean rather than from a
                                // URL. If one source field is missing, getField's exception
                                // reaches the outer catch, and the whole target field is skipped,
                                // not just that parameter.
                                Field fromField = getField(fromCacheBean.getClass(), paramFieldName);
                                try {
                                    fromField.setAccessible(true);

                                    toField.setAccessible(true);
                                    Object paramValueObj = fromField.get(fromCacheBean);
                                    if (paramValueObj == null && pageToPageParamModel.required) {
                                        LogUtil.e("Tag = " + tag + "缺少必传字段：" + paramFieldName);
                                    }
                                    // Keys are the source field names, which equal fromField
                                    // because no mapping is applied in this method.
                                    valueMap.put(paramFieldName, paramValueObj);

                                } catch (IllegalArgumentException e) {
                                    LogUtil.e("Tag = " + tag + "赋值失败IllegalArgumentException");
                                } catch (IllegalAccessException e) {
                                    LogUtil.e("Tag = " + tag + "赋值失败IllegalAccessException");
                                }
                            }
                        }
                        // The target's declared type decides the outcome, as in the URL variant: a
                        // BuildInterface builds the value, a HashMap receives the collected
                        // values, and any other type is left unchanged.
                        Class<?> senderFieldClass = toField.getType();
                        try {
                            Object senderFieldObj = senderFieldClass.newInstance();

                            if (senderFieldObj instanceof BuildInterface) {

                                BuildInterface buildInterface = (BuildInterface) (senderFieldObj);
                                Object object = buildInterface.build(valueMap);
                                if (object == null) {
                                    if (pageToPageInfoModel.required) {
                                        LogUtil.e("Tag = " + tag + "build失败");
                                    }
                                    continue;
                                }
                                toField.set(toCacheBean, object);
                            } else if (senderFieldObj instanceof HashMap) {
                                // The field receives its own HashMap copy of valueMap.
                                toField.set(toCacheBean, new HashMap(valueMap));// 赋值为新建的map副本
                            }

                        } catch (InstantiationException e) {
                            LogUtil.e("Tag = " + tag + "赋值失败InstantiationException");
                        } catch (IllegalAccessException e) {
                            LogUtil.e("Tag = " + tag + "赋值失败InstantiationException");
                        }
                    }
                }// end else if
            } catch (NoSuchFieldException e) {
                LogUtil.e("Tag = " + tag + "赋值失败 NoSuchFieldException");
            }
        } // end for
    }

    /**
     * 沿类继承链向上查找Field
     */
    public static Field getField(Class<?> cls, String strField) throws NoSuchFieldException {
        // Searches cls and then each superclass, stopping before Object, so fields declared on
        // Object are never found. The first class that declares the name wins, so a subclass field
        // hides a superclass field with the same name. Lookup failures in one class are swallowed
        // and the search continues upward; only after the whole chain fails is the error logged
        // and thrown.
        Field field = null;
        Class<?> tempCls = cls;
        while (tempCls != Object.class) {
            try {
                field = tempCls.getDeclaredField(strField);
                if (field != null) {
                    break;
                }
            } catch (Exception e) {
            }
            tempCls = tempCls.getSuperclass();
        }
        if (field == null) {
            LogUtil.e("field = " + strField + "赋值失败 NoSuchFieldException");
            throw (new NoSuchFieldException());
        }
        return field;
    }

    /**
     * Follows a dotted path from fromCacheBean and copies the final value into toField of
     * toCacheBean according to copyType. Each step resolves the next name on the declared type of
     * the previous field, not on the runtime class of its value. On return, fromField is the last
     * field resolved and fromObject its value.
     */
    private static void copyNestedField(String[] arrIdentifier,
                                        PageCacheBean fromCacheBean, Field toField,
                                        PageCacheBean toCacheBean,
                                        String copyType, boolean required) {
        Field fromField = null;
        Object fromObject = null;

        //最外层的copyCachebean中，tocachebean已经取好，不需要针对其做处理；
        try {
            // For {"order","amount"}: step 0 reads field "order" from fromCacheBean, and step 1
            // reads "amount" declared on order's field type from that order object. A null or
            // empty array leaves fromField and fromObject null.
            for (int i = 0, imax = (arrIdentifier == null || arrIdentifier.length <= 0 ? 0
                    : arrIdentifier.length); i < imax; i++) {

                String identifier = arrIdentifier[i];
                if (i == 0) {
                    fromField = getField(fromCacheBean.getClass(), identifier);
                    if (fromField == null) {
                        break;
                    }
                    fromField.setAccessible(true);
                    fromObject = fromField.get(fromCacheBean);
                } else {

                    // Once an intermediate value is null, the remaining steps are skipped.
                    // fromObject stays null, and fromField remains the last field that was
                    // resolved, which may not be the final one.
                    if (fromField == null || fromObject == null) {
                        continue;
                    }
                    fromField = getField(fromField.getType(), identifier);
                    if (fromField == null) {
                        break;
                    }
                    fromField.setAccessible(true);
                    fromObject = fromField.get(fromObject);
                }
            }


        } catch (Exception e) {
            // Any failure along the path, including a missing field, is treated as an absent value
            // so that the required check below sees null.
            fromObject = null;
            LogUtil.e("嵌套赋值失败 Exception");
        }

        // A null value blocks the copy only when required is set. For a non-required path the
        // branches below still run with a null fromObject.
        if (fromObject == null && required) {
            LogUtil.e("嵌套赋值失败  缺少必传字段");
        } else {
            if (copyType.equalsIgnoreCase("copyValue")) {
                Class<?> objectClass = toField.getType();
                // Copying happens only when the resolved field's declared type equals the target's
                // declared type exactly; a subtype or a boxed versus primitive pair is skipped
                // silently.
                if (fromField != null
                        && fromField.getType().equals(objectClass)) {


                    toField.setAccessible(true);
                    try {
                        Object object = DeepCloneUtil.cloneObject(fromObject);
                        if (object != null) {
                            toField.set(toCacheBean, object);
                        } else {
                            if (required) {
                                LogUtil.e("FromCacheBean = " + fromCacheBean.getClass().getName() + "缺少必传字段：");
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        LogUtil.e("copyValue赋值失败 IllegalArgumentException");
                    } catch (IllegalAccessException e) {
                        LogUtil.e("copyValue赋值失败 IllegalAccessException");
                    } catch (InstantiationException e) {
                        LogUtil.e("copyValue赋值失败 InstantiationException");
                    }
                }
            } else if (copyType.equalsIgnoreCase("copyObject")) {
                Class<?> objectClass = toField.getType();
                if (fromField != null
                        && fromField.getType().equals(objectClass)) {
                    toField.setAccessible(true);
                    try {
                        // Unlike copyFromFieldToField, this sets the reference even when it is
                        // null, so a non-required path with a null value clears the target field.
                        toField.set(toCacheBean, fromObject);
                    } catch (IllegalArgumentException e) {
                        LogUtil.e("copyObject赋值失败 IllegalArgumentException");
                    } catch (IllegalAccessException e) {
                        LogUtil.e("copyObject赋值失败 IllegalAccessException");
                    }
                }
            }
        }
    }

    /**
     * Copies one field value between two objects when both fields have exactly the same declared
     * type; otherwise nothing happens. copyValue stores the result of DeepCloneUtil.cloneObject,
     * while copyObject stores the source reference itself. In both modes a null value leaves the
     * target unchanged. Any other copyType does nothing.
     */
    public static void copyFromFieldToField(Field fromField,
                                            Object fromCacheBean, Field toField, Object toCacheBean,
                                            String copyType, boolean required) {
        if (copyType.equalsIgnoreCase("copyValue")) {
            if (fromField.getType().equals(toField.getType())) {
                fromField.setAccessible(true);
                toField.setAccessible(true);
                try {
                    // A null from cloneObject, for example for a null source value, keeps the
                    // target's current value and is logged only when required.
                    Object object = DeepCloneUtil.cloneObject(fromField.get(fromCacheBean));
                    if (object != null) {
                        toField.set(toCacheBean, object);
                    } else {
                        if (required) {
                            LogUtil.e("FromCacheBean = " + fromCacheBean.getClass().getName() + "缺少必传字段：" + fromField.getName());
                        }
                    }
                } catch (IllegalArgumentException e) {
                    LogUtil.e("copyValue赋值失败 IllegalArgumentException");
                } catch (IllegalAccessException e) {
                    LogUtil.e("copyValue赋值失败 IllegalAccessException");
                } catch (InstantiationException e) {
                    LogUtil.e("copyValue赋值失败 InstantiationException");
                }
            }
        } else if (copyType.equalsIgnoreCase("copyObject")) {
            if (fromField.getType().equals(toField.getType())) {
                fromField.setAccessible(true);
                toField.setAccessible(true);
                try {
                    // The same reference is now held by both objects, so later changes through one
                    // bean are seen through the other.
                    Object object = fromField.get(fromCacheBean);
                    if (object != null) {
                        toField.set(toCacheBean, object);
                    } else {
                        if (required) {
                            LogUtil.e("FromCacheBean = " + fromCacheBean.getClass().getName() + "缺少必传字段：" + fromField.getName());
                        }
                    }
                } catch (IllegalArgumentException e) {
                    LogUtil.e("copyObject赋值失败 IllegalArgumentException");
                } catch (IllegalAccessException e) {
                    LogUtil.e("copyObject赋值失败 IllegalAccessException");
                }
            }
        }
    }

}
