package ctrip.base.logical.pic.support;

/**
 * 返回键交给 Fragment 处理，返回 true 表示已处理
 */
public interface OnBackFragmentListener {
    boolean onBack();
}
