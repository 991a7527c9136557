/*
 * Base for message beans: each carries its service code, empty by default and set by subclass
 * constructors, and supports a shallow field-by-field clone.
 */
package ctrip.business;

import java.io.Serializable;

/**
 * 所有报文实体的基类; realServiceCode 是该报文对应的服务号
 */
public class CtripBusinessBean implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    public String realServiceCode = "";

    public String getRealServiceCode() {
        return realServiceCode;
    }

    @Override
    public CtripBusinessBean clone() throws CloneNotSupportedException {
        return (CtripBusinessBean) super.clone();
    }
}
