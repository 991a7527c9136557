/*
 * Base for view data models, giving them serializability and a shallow clone from Object.clone.
 */
package ctrip.business;

import java.io.Serializable;

/**
 * 所有界面数据模型的基类
 */
public class ViewModel implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
