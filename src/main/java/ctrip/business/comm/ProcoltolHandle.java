/*
 * Turns a serialized request body into the byte frame sent on the wire, and turns a received frame
 * back into a ResponseDataBean. buileRequest writes a fixed-width ASCII head from CommConfig
 * values, gzips head and body together, optionally encodes the result, and prepends a 14-byte
 * ASCII prefix. buileResponse reverses this: it reads a 6-byte prefix, decodes and decompresses
 * according to the data handle type, splits off a 73-byte head, and parses error details when the
 * head reports failure.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.handle.SerializeReader;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;

import java.io.UnsupportedEncodingException;

public class ProcoltolHandle {

    /**
     * create a request data for request a network
     * 
     * @param body
     * @param entity
     * @return
     * @throws Exception
     */
    public static RequestDataBean buileRequest(byte[] body,
                                               BusinessRequestEntity entity)
            throws Exception {
    	String serviceCode = entity.getRequestBean().getRealServiceCode();

        RequestDataBean retBean = new RequestDataBean();
        // The current time in milliseconds doubles as the serial number, written as decimal text
        // into the head's 20-character field.
        retBean.serialNumber = System.currentTimeMillis();

        byte[] head = buileRequestHead(entity, retBean.serialNumber);

        byte[] headAndBody = null;

        int dataHandleType = 1;// 默认gzip

        // Type 2 applies when the code is on the encryption or payment list or the entity asks for
        // encryption. Encoding runs after compression, which matches the decode-then-uncompress
        // order in buileResponse.
        if (NetworkConfig.isNeedCtripEnc(serviceCode) || entity.isNeedEncrypted()) {
            dataHandleType = 2;
            headAndBody = GzipUtil.compress(head, body);

            headAndBody = EncodeUtil.Encode(headAndBody); // 需要加密
        } else {
            dataHandleType = 1;
            headAndBody = GzipUtil.compress(head, body);
        }

        // 前缀共14位
        byte[] headPrefix = buileRequestHeadOfPrefix(
                headAndBody.length + 6, dataHandleType);

        retBean.head = head;
        retBean.body = body;
        retBean.dataHandleType = dataHandleType;
        retBean.headPrefix = headPrefix;
        retBean.headAndBody = headAndBody;
        // The sent frame is the prefix followed by the compressed, possibly encoded head and body;
        // the raw head and body stay in the bean alongside it.
        retBean.totelData = ListUtil.combineByteArr(headPrefix, headAndBody);
        retBean.charsetName = NetworkConfig.getCharsetByRequestEntity(entity);

        return retBean;
    }

    private static byte[] buileRequestHeadOfPrefix(int len, int dataHandleType)
            throws UnsupportedEncodingException {
        SerializeWriter writer = new SerializeWriter(14,
                "ASCII");
        // The length counts the payload plus the 6 prefix digits after this field (4 for type, 2
        // for the constant 5), so a 1000-byte payload is announced as 1006.
        writer.writeInt(len, 8);// 8
        writer.writeInt(dataHandleType, 4); // 4
        writer.writeInt(5, 2); // 2

        return writer.toByteArr();
    }

    private static byte[] buileRequestHead(BusinessRequestEntity entity,
                                           long serialNumber) throws UnsupportedEncodingException {
        String serviceCode = entity.getRequestBean().getRealServiceCode();
        SerializeWriter writer = new SerializeWriter(118, "ASCII");

        String charsetName = NetworkConfig.getCharsetByRequestEntity(entity);

        // Protocol buffer takes precedence over charset, so a PB request on a UTF-8 code still
        // sends "2".
        if (entity.isProtocolBuffer()) {
            writer.writeString("2", 2);
        } else if (charsetName.equalsIgnoreCase("UTF-8")) {
            writer.writeString("1", 2);
        } else {
            writer.writeString("0", 2); // 2 0:GBK,1:UTF-8,2:PB
        }

        // Each value fills a fixed width at a fixed position, so changing any order or width
        // shifts every later field.
        writer.writeString(
                CommConfig.getInstance().getCommConfigSource().getSystemCode(), 2);
        writer.writeString(
                CommConfig.getInstance().getCommConfigSource().getLanguage(), 2);
        writer.writeString(
                CommConfig.getInstance().getCommConfigSource().getUserID(), 20);
        writer.writeString(
                CommConfig.getInstance().getCommConfigSource().getClientID(), 20);
        writer.writeString(
                CommConfig.getInstance().getCommConfigSource().getClientIDByClient(), 20);
        writer.writeString(
                CommConfig.getInstance().getCommConfigSource().getVersion(), 8);
        writer.writeString(
                CommConfig.getInstance().getCommConfigSource().getSourceID(), 8);
        writer.writeString(
                CommConfig.getInstance().getCommConfigSource().getValidExtSourceStr(), 8);
        writer.writeString(serviceCode, 8);
        writer.writeString(serialNumber + "", 20);
        writer.writeString(CommConfig.getInstance().getCommConfigSource().getLoginTikcet() + "", 64);

        return writer.toByteArr();
    }

    /**
     * build a response data for analysis network response data
     * 
     * @param reponseByte
     * @return
     * @throws Exception
     */
    public static ResponseDataBean buileResponse(byte[] reponseByte)
            throws Exception {
        ResponseDataBean retBean = new ResponseDataBean();

        // The first 6 bytes are the prefix (4-digit type, 2-digit version); everything after them
        // is the payload.
        byte[] headPrefixByte = ListUtil.subByteArr(reponseByte, 0, 6);
        byte[] allData = ListUtil.subByteArr(reponseByte, 6);

        buileResponseHeadOfPrefix(headPrefixByte, retBean);

        // Type 2 is decoded and then decompressed, and type 1 is only decompressed; any other type
        // leaves the payload as received.
        if (retBean.getDataHandleType() == 2) {
            allData = EncodeUtil.Decode(allData);
            allData = GzipUtil.uncompress(allData);
        } else if (retBean.getDataHandleType() == 1) {
            allData = GzipUtil.uncompress(allData);
        }

        // 73 is the sum of the head field widths read in buileResponseHead: 2+2+20+8+20+20+1.
        byte[] headData = ListUtil.subByteArr(allData, 0, 73);
        byte[] bodyData = ListUtil.subByteArr(allData, 73);

        retBean.setHeadPrefixData(headPrefixByte);
        retBean.setHeadData(headData);
        retBean.setBodyData(bodyData);

        buileResponseHead(headData, retBean);
        // Response code 1 means failure, and only then is the body parsed as error information.
        if (retBean.getResponseCode() == 1) {
            buileResponseErrorInfo(retBean, bodyData);
        }

        return retBean;
    }

    private static void buileResponseErrorInfo(ResponseDataBean retBean,
                                               byte[] body) {
        String charsetName = retBean.getCharsetName();

        SerializeReader reader = new SerializeReader(body, charsetName);
        // Layout is a 10-digit error code, then a 4-digit length and that many characters of debug
        // text, then a 4-digit length and the error text; for example, lengths 0005 and 0003 read
        // 5 and 3 characters.
        int errorCode = reader.readInt(10);

        int debugInforLen = reader.readInt(4);
        String debugInfor = reader.readString(debugInforLen);

        int errorInforLen = reader.readInt(4);
        String errorInfor = reader.readString(errorInforLen);

        retBean.setErrorCode(errorCode);
        retBean.setDebugInfor(debugInfor);
        retBean.setErrorInfor(errorInfor);
    }

    private static void buileResponseHeadOfPrefix(byte[] head,
                                                  ResponseDataBean retBean) {
        SerializeReader reader = new SerializeReader(head,
                "ASCII");
        int dataHandleType = reader.readInt(4);
        int version = reader.readInt(2);

        retBean.setDataHandleType(dataHandleType);
        retBean.setVersion(version);
    }

    private static void buileResponseHead(byte[] head,
                                          ResponseDataBean retBean) {
        SerializeReader reader = new SerializeReader(head,
                "ASCII");
        int encodingCode = reader.readInt(2);// 2
        int responseCode = reader.readInt(2);// 2, 0->成功,1->失败
        String token = reader.readString(20);// 20
        String serviceCode = reader.readString(8);// 8
        String messageNumber = reader.readString(20);// 20
        String clientId = reader.readString(20);// 20
        // One digit; only 1 marks the last response, and any other value gives false.
        int isLast_int = reader.readInt(1);// 1

        retBean.setEncodingCode(encodingCode);
        retBean.setResponseCode(responseCode);
        retBean.setToken(token);
        retBean.setServiceCode(serviceCode);
        retBean.setMessageNumber(messageNumber);
        retBean.setClientId(clientId);
        retBean.setIsLast(isLast_int == 1);
    }

}
