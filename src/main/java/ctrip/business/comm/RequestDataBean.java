package ctrip.business.comm;

/**
 * the data handle bean for request
 *
 */
public class RequestDataBean {
    public int dataHandleType = 0;// 1 GZIP,2 GZIP后加密

    /**
     * 8-character length, 4-character handle type, 2-character version.
     */
    public byte[] headPrefix = null;// 14位

    public byte[] head = null;

    public byte[] body = null;

    public byte[] headAndBody = null;

    // prefix + headAndBody
    public byte[] totelData = null;// 压缩或加密过

    public String charsetName = "GBK";

    public long serialNumber = 0;

}
