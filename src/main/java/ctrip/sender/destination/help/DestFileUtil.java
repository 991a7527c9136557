package ctrip.sender.destination.help;

/**
 * 图片地址: 本地路径转为图片加载器可用的 file:// 地址, 网络地址原样返回.
 */
public class DestFileUtil {

    public static String getImgUrl(String path) {
        if (path == null) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://")) {
            return path;
        }
        return "file://" + path;
    }
}
