package ctrip.sender.imageupload;

/**
 * 图片上传控制 (头像上传时创建).
 */
public class HttpUploadController {
}
