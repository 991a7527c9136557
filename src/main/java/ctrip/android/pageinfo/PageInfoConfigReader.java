/*
 * Reads a page-configuration XML resource with Android's SAX helper and builds one PageInfoModel
 * per Page element. Each model is stored in a static map under every comma-separated piece of its
 * name. When a control class applies to this platform, a converted ActivityInfoModel is also
 * registered with ActivityInfoConfig. saxXMLActivityInfo sets a listener on each element path. The
 * listeners share mutable fields for the current page, sender parameter, PageToPage link and URL,
 * so each child listener writes into whatever its enclosing element's start listener last created.
 */
package ctrip.android.pageinfo;

import android.content.Context;
import android.content.res.Resources;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.helper.ActivityInfoModel;
import ctrip.android.activity.helper.ActivitySenderInfoModel;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * A single lazily created instance parses the resources, but the map it fills is static. Results
 * from every readFile call therefore accumulate, and a later page with the same name piece
 * replaces the earlier entry.
 */
public class PageInfoConfigReader {

    /**
     * Used only to open raw resources in readFile; it is the context passed on the first
     * getInstance call.
     */
    Context context;

    /**
     * Page being parsed. It is replaced on each Page start and read by every nested listener, so
     * nested data attaches to the most recently started Page.
     */
    PageInfoModel currentPageInfoModel;

    /**
     * Sender parameter last started; PageToPage links under a SenderParam are added to it.
     */
    SenderParamInfoModel currentSenderParamInfoModel;

    /**
     * Most recent sender-side PageToPage link; Param elements beneath it append their fields here.
     */
    PageToPageInfoModel pageToPageInfoModel;

    /**
     * Same role as pageToPageInfoModel, but for links under CacheBeanField. Keeping it separate
     * stops Param entries from the two branches from landing in the wrong link.
     */
    PageToPageInfoModel cacheBeanPageToPageInfoModel;

    /**
     * URL last started; URLParam entries add their name mapping to it.
     */
    URLInfoModel currentUrlInfoModel;

    private static PageInfoConfigReader instance;

    /**
     * Synchronized lazy creation. The context given on later calls is ignored because the first
     * instance is kept.
     */
    public static synchronized PageInfoConfigReader getInstance(Context context) {
        if (instance == null) {
            instance = new PageInfoConfigReader(context);
        }
        return instance;
    }

    private PageInfoConfigReader(Context context) {
        this.context = context;
    }

    /**
     * 根据页面标识pageTag获取对应的pageInfoModel对象
     */
    public PageInfoModel getPageInfoModel(String pageTag) {
        // Returns null when no Page has registered this exact key. Keys are the untrimmed pieces
        // of a comma-separated name attribute.
        return pageInfoModels.get(pageTag);
    }

    /**
     * Static, so it is shared by all parsed resources. When a name lists several pages, the same
     * PageInfoModel object is held under each of them.
     */
    private static HashMap<String, PageInfoModel> pageInfoModels = new HashMap<String, PageInfoModel>();

    /**
     * Hands out the live map itself, so a caller's changes affect later getPageInfoModel lookups.
     */
    public static HashMap<String, PageInfoModel> getPageInfoModels() {
        return pageInfoModels;
    }

    /**
     * 从配置文件中读取出Activity的信息
     */

    public void readFile(int resourceId) {
        try {
            // A missing resource ID throws Resources.NotFoundException. It is caught below and
            // only printed, leaving the map unchanged.
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            // Parse errors are caught inside saxXMLActivityInfo, so the close below still runs for
            // malformed XML.
            saxXMLActivityInfo(inputStream, resourceId);
            inputStream.close();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将PageInfoModel转换成ActivityInfoModel
     */
    public ActivityInfoModel covertPageInfoModelToActivityInfoModel(String pageName, PageInfoModel pageInfoModel) {
        ActivityInfoModel activityInfoModel = null;
        // Returns null unless the page had a ControlClass for android or all. Without one, the
        // Page end listener registers nothing with ActivityInfoConfig for that page.
        if (pageInfoModel != null && pageInfoModel.controlInfoModel != null) {
            // Built from the model's full name attribute, which may still hold several
            // comma-separated names rather than the single piece being registered.
            activityInfoModel = new ActivityInfoModel(pageInfoModel.name);
            activityInfoModel.type = pageInfoModel.type;
            activityInfoModel.className = pageInfoModel.controlInfoModel.className;
            // Plain reference assignment, so the URL data and both settings objects are shared
            // with the PageInfoModel rather than copied.
            activityInfoModel.urlsInfoModel = pageInfoModel.urlsInfoModel;
            activityInfoModel.authSetting = pageInfoModel.authSetting;
            activityInfoModel.showSetting = pageInfoModel.showSetting;
            if (pageInfoModel.senderInfoModel != null) {
                activityInfoModel.senderInfoModel = new ActivitySenderInfoModel();
                activityInfoModel.senderInfoModel.senderClassName = pageInfoModel.senderInfoModel.className;
                activityInfoModel.senderInfoModel.senderMethod = pageInfoModel.senderInfoModel.methodName;
                // The method name, parameter list and key map carry over by reference. A Sender
                // with no SenderMethod child leaves all three null here.
                activityInfoModel.senderInfoModel.hashMap = pageInfoModel.senderInfoModel.hashMap;
                activityInfoModel.senderInfoModel.arrayList = pageInfoModel.senderInfoModel.arrayList;
            }
        }
        return activityInfoModel;
    }

    /**
     * 使用SAX方式的XML解析方式
     */
    public void saxXMLActivityInfo(InputStream inputStream, int resourceId) {
        // Only elements on the paths declared below get listeners; any other element is passed
        // over by the SAX helper.
        RootElement rootElement = new RootElement("Pages");
        // 解析Page
        Element page = rootElement.getChild("Page");
        page.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // getAttributeValue turns a missing attribute into an empty string, so a Page
                // without a name is created but then registers nothing in the end listener.
                String name = getAttributeValue(attributes, "name");
                String type = getAttributeValue(attributes, "type");
                // Every Page start replaces the current model. Children of this Page write into
                // this object until the next Page starts.
                currentPageInfoModel = new PageInfoModel(name);
                currentPageInfoModel.type = type;
            }
        });
        page.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Registers the finished page under each comma-separated name. For example,
                // "Home,Detail" stores the same model under "Home" and "Detail". Pieces are tested
                // with trim but stored untrimmed, so "Home, Detail" gives the key " Detail". A
                // blank piece is skipped.
                if (currentPageInfoModel != null && currentPageInfoModel.name != null) {
                    String[] names = currentPageInfoModel.name.split(",");
                    for (String name : names) {
                        if (name != null && !name.trim().equals("")) {
                            pageInfoModels.put(name, currentPageInfoModel);
                            ActivityInfoModel activityInfoModel = covertPageInfoModelToActivityInfoModel(name, currentPageInfoModel);
                            if (activityInfoModel != null) {
                                ActivityInfoConfig.getInstance().setActivityInfoModel(name, activityInfoModel);
                            }
                        }
                    }
                }
            }
        });

        // 解析Page->Control
        Element control = page.getChild("Control");
        // 解析Page->Control->ControlClasses
        Element controlClasses = control.getChild("ControlClasses");
        // 解析Page->Control->ControlClasses->ControlClass
        Element controlClass = controlClasses.getChild("ControlClass");
        controlClass.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // Attribute names are matched ignoring case. A missing platform reads as an empty
                // string and so matches neither value below.
                String platform = getAttributeValue(attributes, "platform");
                String name = getAttributeValue(attributes, "name");

                // Only android or all applies, compared ignoring case. If several ControlClass
                // entries match, the last one wins because each replaces controlInfoModel.
                if (platform.equalsIgnoreCase("android")
                        || platform.equalsIgnoreCase("all")) {
                    ControlInfoModel controlInfoModel = new ControlInfoModel();
                    controlInfoModel.className = name;
                    if (currentPageInfoModel != null) {
                        currentPageInfoModel.controlInfoModel = controlInfoModel;
                    }
                }
            }

        });

        // 解析Page->Control->ControlSettings
        Element controlSettings = control.getChild("ControlSettings");
        // 解析Page->Control->ControlSettings->AuthSetting
        Element authSetting = controlSettings.getChild("AuthSetting");
        authSetting.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                // The level is kept as the raw attribute string, empty when absent; a later
                // AuthSetting replaces this one.
                String authLevel = getAttributeValue(attributes, "authLevel");
                AuthSetting model = new AuthSetting();
                model.authLevel = authLevel;
                if (currentPageInfoModel != null) {
                    currentPageInfoModel.authSetting = model;
                }
            }
        });
        // 解析Page->Control->ControlSettings->ShowSetting
        Element showSetting = controlSettings.getChild("ShowSetting");
        showSetting.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // All five flags are stored as raw strings; a missing attribute overwrites the
                // field's empty default with an equally empty value.
                String isLocading = getAttributeValue(attributes, "isLocading");
                String isShowCancel = getAttributeValue(attributes, "isShowCancel");
                String isGoBackAfterCancel = getAttributeValue(attributes, "isGoBackAfterCancel");
                String isShowErrorInfo = getAttributeValue(attributes, "isShowErrorInfo");
                String animateType = getAttributeValue(attributes, "animateType");
                ShowSetting model = new ShowSetting();
                model.isLocading = isLocading;
                model.isShowCancel = isShowCancel;
                model.isGoBackAfterCancel = isGoBackAfterCancel;
                model.isShowErrorInfo = isShowErrorInfo;
                model.animateType = animateType;
                if (currentPageInfoModel != null) {
                    currentPageInfoModel.showSetting = model;
                }
            }
        });

        // 解析Page->Sender
        Element sender = page.getChild("Sender");
        sender.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // A second Sender on the same page replaces the first, discarding its method and
                // parameters.
                String name_android = getAttributeValue(attributes, "name_android");
                PageSenderInfoModel pageSenderInfoModel = new PageSenderInfoModel();
                pageSenderInfoModel.className = name_android;
                if (currentPageInfoModel != null) {
                    currentPageInfoModel.senderInfoModel = pageSenderInfoModel;
                }
            }
        });

        // 解析Page->Sender->SenderMethod
        Element senderMethod = sender.getChild("SenderMethod");
        senderMethod.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String name_android = getAttributeValue(attributes, "name_android");
                // Requires an enclosing Sender. The fresh list and map replace any from an earlier
                // SenderMethod, so only the last method's parameters remain.
                if (currentPageInfoModel != null && currentPageInfoModel.senderInfoModel != null) {
                    currentPageInfoModel.senderInfoModel.methodName = name_android;
                    currentPageInfoModel.senderInfoModel.arrayList = new ArrayList<SenderParamInfoModel>();
                    currentPageInfoModel.senderInfoModel.hashMap = new HashMap<>();
                }
            }
        });

        // 解析Page->Sender->SenderMethod->SenderParam
        Element senderParam = senderMethod.getChild("SenderParam");
        senderParam.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String name = getAttributeValue(attributes, "name");
                String type = getAttributeValue(attributes, "type_android");
                if (!"".equals(name) || name != null) {
                    // A parameter is recorded only after a SenderMethod has created the list. Each
                    // one becomes currentSenderParamInfoModel for the PageToPage children that
                    // follow.
                    if (currentPageInfoModel != null && currentPageInfoModel.senderInfoModel != null
                            && currentPageInfoModel.senderInfoModel.arrayList != null) {
                        currentSenderParamInfoModel = new SenderParamInfoModel();
                        currentSenderParamInfoModel.name = name;
                        currentSenderParamInfoModel.paramType = type;
                        currentSenderParamInfoModel.pageToPageInfoModels = new ArrayList<PageToPageInfoModel>();
                        currentSenderParamInfoModel.hashMap = new HashMap<String, PageToPageInfoModel>();
                        currentPageInfoModel.senderInfoModel.arrayList.add(currentSenderParamInfoModel);
                    }
                }
            }
        });
        // 解析Page->Sender->SenderMethod->SenderParam->PageToPage
        Element pageToPage = senderParam.getChild("PageToPage");
        pageToPage.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String fromPage = getAttributeValue(attributes, "fromPage");
                String businessTag = getAttributeValue(attributes, "businessTag");
                String setType = getAttributeValue(attributes, "setType");
                String required = getAttributeValue(attributes, "required");
                // A missing setType stores an empty string over the copyValue default. required is
                // true only for T or t; a missing attribute gives false.
                pageToPageInfoModel = new PageToPageInfoModel();
                pageToPageInfoModel.fromPage = fromPage;
                pageToPageInfoModel.businessTag = businessTag;
                pageToPageInfoModel.copyType = setType;
                pageToPageInfoModel.required = required.equalsIgnoreCase("T");
                pageToPageInfoModel.arrayList = new ArrayList<PageToPageParamModel>();
                if (pageToPageInfoModel != null) {
                    // Depends on currentSenderParamInfoModel from the enclosing SenderParam. The
                    // link is appended to that parameter's list and keyed by fromPage plus
                    // businessTag. For example, fromPage List and businessTag Hotel give the key
                    // ListHotel. A second link with the same key replaces the first in the map but
                    // stays in the list.
                    currentSenderParamInfoModel.pageToPageInfoModels.add(pageToPageInfoModel);
                    currentSenderParamInfoModel.hashMap.put(fromPage + businessTag, pageToPageInfoModel);
                    // Builds the sender-level index: for each key, the parameters that have a link
                    // with that key. The contains check stops a parameter with two same-key links
                    // from being listed twice.
                    if (currentPageInfoModel.senderInfoModel.hashMap.get(fromPage + businessTag) == null) {
                        currentPageInfoModel.senderInfoModel.hashMap.put(fromPage + businessTag,
                                new ArrayList<SenderParamInfoModel>());
                    }
                    if (!currentPageInfoModel.senderInfoModel.hashMap.get(fromPage + businessTag).contains(
                            currentSenderParamInfoModel)) {
                        currentPageInfoModel.senderInfoModel.hashMap.get(fromPage + businessTag).add(
                                currentSenderParamInfoModel);
                    }
                }
            }
        });

        // 解析Page->Sender->SenderMethod->SenderParam->PageToPage->Param
        Element param = pageToPage.getChild("Param");
        param.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String fromField = getAttributeValue(attributes, "fromField");
                String required = getAttributeValue(attributes, "required");
                PageToPageParamModel pageToPageParamModel = new PageToPageParamModel();
                pageToPageParamModel.fromField = fromField;
                pageToPageParamModel.required = required.equalsIgnoreCase("T");
                // Fields attach to the most recent sender-side link, which persists across Page
                // elements until replaced.
                if (pageToPageInfoModel != null) {
                    pageToPageInfoModel.arrayList.add(pageToPageParamModel);
                }
            }
        });

        // 解析Page->CacheBean
        Element cacheBean = page.getChild("CacheBean");
        cacheBean.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String name_android = getAttributeValue(attributes, "name_android");
                // A new CacheBean replaces any earlier one on the page, together with its fields
                // and key index.
                CachebeanInfoModel cachebeanInfoModel = new CachebeanInfoModel();
                cachebeanInfoModel.className = name_android;
                cachebeanInfoModel.hashMap = new HashMap<String, ArrayList<FieldInfoModel>>();
                cachebeanInfoModel.arrayList = new ArrayList<FieldInfoModel>();
                if (currentPageInfoModel != null) {
                    currentPageInfoModel.cachebeanInfoModel = cachebeanInfoModel;
                }
            }
        });
        // 解析Page->CacheBean->CacheBeanField
        Element cacheBeanField = cacheBean.getChild("CacheBeanField");
        cacheBeanField.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String name = getAttributeValue(attributes, "name");
                String type = getAttributeValue(attributes, "type");
                String dataGrade = getAttributeValue(attributes, "dataGrade");
                String modifyPolicy = getAttributeValue(attributes, "modifyPolicy");
                FieldInfoModel fieldInfoModel = new FieldInfoModel();
                fieldInfoModel.name = name;
                fieldInfoModel.dataGrade = dataGrade;
                // True only for T or t; a missing modifyPolicy reads as empty and gives false.
                fieldInfoModel.modifyPolicy = modifyPolicy.equalsIgnoreCase("T");
                fieldInfoModel.paramType = type;
                fieldInfoModel.pageToPageInfoModels = new ArrayList<PageToPageInfoModel>();
                fieldInfoModel.hashMap = new HashMap<String, PageToPageInfoModel>();
                // Fields are kept only when the current page has a CacheBean to hold them.
                if (currentPageInfoModel != null && currentPageInfoModel.cachebeanInfoModel != null) {
                    currentPageInfoModel.cachebeanInfoModel.arrayList.add(fieldInfoModel);
                }
            }
        });
        // 解析Page->CacheBean->CacheBeanField->PageToPage
        Element cacheBeanPageToPage = cacheBeanField.getChild("PageToPage");
        cacheBeanPageToPage.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String fromPage = getAttributeValue(attributes, "fromPage");
                String businessTag = getAttributeValue(attributes, "businessTag");
                String setType = getAttributeValue(attributes, "setType");
                String required = getAttributeValue(attributes, "required");
                cacheBeanPageToPageInfoModel = new PageToPageInfoModel();
                cacheBeanPageToPageInfoModel.fromPage = fromPage;
                cacheBeanPageToPageInfoModel.businessTag = businessTag;
                cacheBeanPageToPageInfoModel.copyType = setType;
                cacheBeanPageToPageInfoModel.required = required.equalsIgnoreCase("T");
                cacheBeanPageToPageInfoModel.arrayList = new ArrayList<PageToPageParamModel>();
                if (currentPageInfoModel != null
                        && currentPageInfoModel.cachebeanInfoModel != null
                        && currentPageInfoModel.cachebeanInfoModel.arrayList != null) {
                    // The last field in the list is the enclosing CacheBeanField. Each field start
                    // appends itself before its PageToPage children arrive.
                    int size = currentPageInfoModel.cachebeanInfoModel.arrayList.size();
                    FieldInfoModel fieldInfoModel = currentPageInfoModel.cachebeanInfoModel.arrayList.get(size - 1);
                    fieldInfoModel.pageToPageInfoModels.add(cacheBeanPageToPageInfoModel);
                    // Same key scheme as the sender side, fromPage concatenated with businessTag;
                    // a repeated key replaces the earlier link in this field's map.
                    fieldInfoModel.hashMap.put(fromPage + businessTag, cacheBeanPageToPageInfoModel);
                    // The cache-bean index lists, per key, each field that has a link with that
                    // key. The contains check keeps a field from appearing twice under one key.
                    if (currentPageInfoModel.cachebeanInfoModel.hashMap.get(fromPage + businessTag) == null) {
                        currentPageInfoModel.cachebeanInfoModel.hashMap.put(fromPage + businessTag,
                                new ArrayList<FieldInfoModel>());
                    }
                    if (!currentPageInfoModel.cachebeanInfoModel.hashMap.get(fromPage + businessTag).contains(
                            fieldInfoModel)) {
                        currentPageInfoModel.cachebeanInfoModel.hashMap.get(fromPage + businessTag).add(fieldInfoModel);
                    }
                }
            }
        });
        // 解析Page->CacheBean->CacheBeanField->PageToPage->Param
        Element cacheBeanParam = cacheBeanPageToPage.getChild("Param");
        cacheBeanParam.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String fromField = getAttributeValue(attributes, "fromField");
                String required = getAttributeValue(attributes, "required");
                PageToPageParamModel pageToPageParamModel = new PageToPageParamModel();
                pageToPageParamModel.fromField = fromField;
                pageToPageParamModel.required = required.equalsIgnoreCase("T");
                // Attaches to the latest cache-bean link, never to the sender-side one.
                if (cacheBeanPageToPageInfoModel != null) {
                    cacheBeanPageToPageInfoModel.arrayList.add(pageToPageParamModel);
                }
            }
        });

        // 解析Page->URLS
        Element urls = page.getChild("URLS");
        urls.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // Each URLS element starts a new container, replacing any earlier one for the
                // page. It expects a Page to have started already.
                currentPageInfoModel.urlsInfoModel = new URLSInfoModel();
                currentPageInfoModel.urlsInfoModel.arrayList = new ArrayList<URLInfoModel>();
            }
        });
        // 解析Page->URLS->URL
        Element url = urls.getChild("URL");
        url.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // Each URL is appended in document order and indexed by every non-blank comma
                // piece of its path. For example, path "a,b" maps both "a" and "b" to this model.
                // An empty or missing path is indexed under the empty string, and a later URL with
                // the same piece replaces the earlier entry.
                currentUrlInfoModel = new URLInfoModel();
                String path = getAttributeValue(attributes, "path");
                currentUrlInfoModel.path = path;
                currentUrlInfoModel.nameMapping = new HashMap<>();
                currentPageInfoModel.urlsInfoModel.arrayList.add(currentUrlInfoModel);
                if (!StringUtil.emptyOrNull(path)) {
                    String[] pathArr = path.split(",");
                    for (String temp : pathArr) {
                        if (temp != null && !temp.trim().equals("")) {
                            currentPageInfoModel.urlsInfoModel.hashMap.put(temp, currentUrlInfoModel);

                        }
                    }
                } else {
                    currentPageInfoModel.urlsInfoModel.hashMap.put("", currentUrlInfoModel);
                }
            }
        });

        // 解析URLParam
        Element urlParam = url.getChild("URLParam");
        urlParam.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String urlName = getAttributeValue(attributes, "urlName");
                String businessName = getAttributeValue(attributes, "businessName");
                // Maps the business name to the URL name on the latest URL; a repeated
                // businessName keeps only its last urlName.
                currentUrlInfoModel.nameMapping.put(businessName, urlName);
            }
        });

        try {
            // Any exception, including one thrown from a listener, is caught and printed. Pages
            // whose end listener already ran stay registered.
            Xml.parse(inputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value of the first attribute whose qualified name matches ignoring case, or an
     * empty string when none matches, so callers can call equalsIgnoreCase on the result.
     */
    private String getAttributeValue(Attributes attributes, String attributeName) {

        for (int i = 0; i < attributes.getLength(); i++) {
            if (attributes.getQName(i).equalsIgnoreCase(attributeName)) {
                return attributes.getValue(i);
            }
        }
        return "";
    }
}
