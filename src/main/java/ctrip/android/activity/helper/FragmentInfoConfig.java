/*
 * Loads fragment descriptions from a fixed raw resource into a map keyed by id, parsing once
 * inside the constructor on the first getInstance call. The SAX listeners share
 * currentFragmentInfo: a Fragment start creates the model and its end stores it. Callers then look
 * a model up by id or find an id from a fragment class.
 */
package ctrip.android.activity.helper;

import android.sax.EndElementListener;
import android.sax.StartElementListener;
import android.util.Xml;

import ctrip.android.activity.model.FragmentInfoModel;
import ctrip.business.R;
import ctrip.foundation.FoundationContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;

public class FragmentInfoConfig {
    private static FragmentInfoConfig instance = null;
    /**
     * Stays null until the first Fragment element ends, which is why getFragmentInfoModel checks
     * for null.
     */
    private HashMap<String, FragmentInfoModel> fragmentInfoModels;
    FragmentInfoModel currentFragmentInfo;

    private FragmentInfoConfig() {
        try {
            InputStream bis = null;
            bis = FoundationContextHolder.context.getResources()
                    .openRawResource(R.raw.common_fragmentsinfoconfig);

            // Parse errors are caught inside saxXMLActivityInfo, so only an IOException, such as
            // one from close, reaches the catch below.
            saxXMLActivityInfo(bis);
            currentFragmentInfo = null;
            bis.close();
        }

        catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public static FragmentInfoConfig getInstance() {
        if (instance == null) {
            instance = new FragmentInfoConfig();
        }
        return instance;
    }

    public FragmentInfoModel getFragmentInfoModel(String id) {
        FragmentInfoModel returnModel = null;

        if (fragmentInfoModels != null) {
            returnModel = fragmentInfoModels.get(id);
        }

        return returnModel;
    }

    /**
     * Only Fragment elements directly under a FragmentsInfo root trigger the listeners.
     */
    public void saxXMLActivityInfo(InputStream input) {

        android.sax.RootElement root = new android.sax.RootElement("FragmentsInfo");

        android.sax.Element activity = root.getChild("Fragment");

        activity.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                String id = attributes.getValue("id");
                String className = attributes.getValue("className");

                currentFragmentInfo = new FragmentInfoModel(id);
                currentFragmentInfo.className = className;
            }
        });

        activity.setEndElementListener(new EndElementListener() {
            public void end() {
                if (fragmentInfoModels == null) {
                    fragmentInfoModels = new HashMap<String, FragmentInfoModel>();
                }
                // An id seen twice keeps only the later Fragment's model.
                fragmentInfoModels.put(currentFragmentInfo.id, currentFragmentInfo);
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
     * Compares each stored className with the class's fully qualified name and returns the first
     * matching key, or "" when none matches.
     */
    public String getFramgmentCode(Class<?> fragmentCls)
    {
        String fragmentCode = "";
        Iterator<Map.Entry<String, FragmentInfoModel>> it = fragmentInfoModels.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, FragmentInfoModel> entry = it.next();
            FragmentInfoModel vModel = entry.getValue();
            if (vModel.className.equals(fragmentCls.getName()))
            {
                fragmentCode = entry.getKey();
                break;
            }
        }
        return fragmentCode;
    }
}
