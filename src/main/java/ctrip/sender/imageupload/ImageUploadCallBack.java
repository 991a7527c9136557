/*
 * Result listener for an image upload, with one method for success and one for failure, neither
 * taking arguments.
 */
package ctrip.sender.imageupload;

/**
 * 图片上传结果回调.
 */
public interface ImageUploadCallBack {
    void doSuccess();

    void doFail();
}
