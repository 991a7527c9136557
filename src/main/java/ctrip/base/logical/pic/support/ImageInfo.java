package ctrip.base.logical.pic.support;

import java.io.Serializable;

/**
 * 相册中的一张图片（AlbumInfo 继承它表示一个相册）
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /** MediaStore 中的图片 id */
    public int id;
    /** 所在目录 */
    public String path;
    /** 图片完整路径 */
    public String allPath;
    /** 缩略图路径，没有时为空 */
    public String thumbPath;
    /** 旋转角度 */
    public int rotate;
    /** 文件名（相册为目录名） */
    public String displayName;
}
