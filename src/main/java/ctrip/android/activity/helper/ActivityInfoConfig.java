/*
 * Loads activity descriptions from an XML raw resource into a map keyed by id, using a SAX parser
 * whose listeners build one ActivityInfoModel per Activity element and attach sender details from
 * a nested Sender element. The listeners share currentActivityInfo: the Activity start creates it,
 * Sender fills it, and the Activity end stores it. Callers take the singleton from getInstance,
 * call readFile with a raw resource id, then look models up by id or find an id from a class name.
 */
package ctrip.android.activity.helper;

import android.sax.EndElementListener;
import android.sax.StartElementListener;
import android.util.Xml;

import ctrip.business.controller.BusinessController;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;

public class ActivityInfoConfig {
    private static ActivityInfoConfig instance = null;
    private HashMap<String, ActivityInfoModel> activityInfoModels = new HashMap<String, ActivityInfoModel>();
    /**
     * The model being built during a parse; it only holds a meaningful value between an Activity
     * start and the next one.
     */
    ActivityInfoModel currentActivityInfo;

    private ActivityInfoConfig() {
    }

    /**
     * Parse errors are caught inside saxXMLActivityInfo, so entries stored before a malformed
     * element stay in the map and the stream is still closed here.
     */
    public void readFile(int iRawResource)
    {
        InputStream bis = null;

        try {

            bis = BusinessController.getApplication().getResources()
                    .openRawResource(iRawResource);

            saxXMLActivityInfo(bis);
            // Cleared after parsing so no half-built model lingers between reads.
            currentActivityInfo = null;
            bis.close();
        }

        catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    public static ActivityInfoConfig getInstance() {
        if (instance == null) {
            instance = new ActivityInfoConfig();
        }
        return instance;
    }

    public void setActivityInfoModel(String id, ActivityInfoModel activityInfoModel) {
        activityInfoModels.put(id, activityInfoModel);
    }

    /**
     * Returns null when the id was never stored.
     */
    public ActivityInfoModel getActivityInfoModel(String id) {
        ActivityInfoModel returnModel = null;

        if (activityInfoModels != null) {
            returnModel = activityInfoModels.get(id);
        }

        return returnModel;
    }

    /**
     * Only Activity elements directly under an ActivitiesInfo root, and Sender elements directly
     * under those, trigger the listeners; other elements are ignored.
     */
    public void saxXMLActivityInfo(InputStream input) {

        android.sax.RootElement root = new android.sax.RootElement("ActivitiesInfo");

        android.sax.Element activity = root.getChild("Activity");

        activity.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                String id = attributes.getValue("id");
                String className = attributes.getValue("className");

                // A missing id or className attribute leaves that field null, since getValue
                // returns null for an absent attribute.
                currentActivityInfo = new ActivityInfoModel(id);
                currentActivityInfo.className = className;
            }
        });

        activity.setEndElementListener(new EndElementListener() {
            public void end() {
                if( activityInfoModels == null ) {
                    activityInfoModels = new HashMap<String, ActivityInfoModel>();
                }
                // An Activity whose id repeats an earlier one replaces the earlier entry.
                activityInfoModels.put(currentActivityInfo.id, currentActivityInfo);
            }
        });

        android.sax.Element sender = activity.getChild("Sender");

        sender.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                // A second Sender inside the same Activity replaces the first one's values.
                currentActivityInfo.senderInfoModel = new ActivitySenderInfoModel();

                currentActivityInfo.senderInfoModel.senderClassName = attributes.getValue("senderClassName");
                currentActivityInfo.senderInfoModel.senderMethod = attributes.getValue("senderMethod");

            }
        });

        // Fetch XML data
        try {

            Xml.parse(input, Xml.Encoding.UTF_8, root.getContentHandler());

        }

        catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * base on class name , find this className's activity code
     * @param activityCls
     * @return if not find return empty string
     */
    public String getActivityCode(Class<?> activityCls)
    {
        return getActivityCode(activityCls.getName());
    }
    /**
     * Scans every entry and returns the first key whose className matches, or "" when none does;
     * with two entries sharing a class name, HashMap order decides which key comes back.
     */
    public String getActivityCode(final String activityCls)
    {
        String activityCode = "";
        Iterator<Map.Entry<String, ActivityInfoModel>> it = activityInfoModels.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, ActivityInfoModel> entry = it.next();
            ActivityInfoModel vModel = entry.getValue();
            if (vModel.className.equals(activityCls))
            {
                activityCode = entry.getKey();
                break;
            }
        }
        return activityCode;
    }
}
