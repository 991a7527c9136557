/*
 * Pairs an H5 container fragment with the page name set for it, as one entry in H5PageManager's
 * list.
 */
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.view.H5Fragment;

/**
 * H5Page类，在Android维护一个结构体类，去保存当前的H5页面，以及H5Page所属的Name属性
 *
 */

public class H5PageObject {

    public H5PageObject(String name, H5Fragment container) {
        this.pageName = name;
        this.h5Container = container;
    }

    public String pageName;
    public H5Fragment h5Container;
}
