/*
 * Holds the one process-wide ICommConfigSource used by the network code. The source supplies the
 * environment type, device and user identity, and client ID storage. It also supplies server IP
 * lists, ports and DNS names for each environment. The application sets it through
 * setCommConfigSource, and getCommConfigSource returns null until then.
 */
package ctrip.business.comm;

import java.util.ArrayList;

/**
 * 通讯层配置: 由应用注册的 ICommConfigSource 提供环境、设备、用户和服务器地址
 */
public class CommConfig {

    /**
     * Product, test and special environments each have their own main and payment server address
     * getters in the source.
     */
    public enum EnvTypeEnum {
        ENV_TYPE_PRODUCT, ENV_TYPE_TEST, ENV_TYPE_SPESCIAL
    }

    public interface ICommConfigSource {

        public EnvTypeEnum getCurrentEnvType();

        public String getDeviceID();

        public String getValidExtSourceStr();

        public String getLoginTikcet();

        public String getSourceID();

        public String getDefaultClientID();

        public String getClientID();

        public boolean isCurrentNewClientID();

        public void saveClientID(String clientID);

        public String getClientIDByClient();

        public String getUserID();

        public String getVersion();

        public String getSystemCode();

        public String getLanguage();

        public ArrayList<String> getMainIPList();

        public ArrayList<String> getPaymentIPList();

        public ArrayList<String> getPaymentServiceList();

        public int getLongPort();

        public int getMainHotShortPort();

        public int getPaymentHotShortPort();

        public String getMainServerForDNS();

        public String getPaymentServerForDNS();

        public String getTestMainIP();

        public int getTestMainPort();

        public String getTestPaymentIP();

        public int getTestPaymentPort();

        public String getSpeciallMainIP();

        public int getSpecialMainPort();

        public String getSpecialPaymentIP();

        public int getSpecialPaymentPort();

        public void antiBot();
    }

    private static CommConfig instance;
    private ICommConfigSource commConfigSource;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized CommConfig getInstance() {
        if (instance == null) {
            instance = new CommConfig();
        }
        return instance;
    }

    public ICommConfigSource getCommConfigSource() {
        return commConfigSource;
    }

    public void setCommConfigSource(ICommConfigSource source) {
        // Replacing the source affects every later reader, since all of them go through this
        // single instance.
        commConfigSource = source;
    }
}
