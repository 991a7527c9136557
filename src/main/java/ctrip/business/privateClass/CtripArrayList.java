/*
 * An ArrayList that also carries a public string field pk, empty until assigned.
 */
package ctrip.business.privateClass;

import java.util.ArrayList;

public class CtripArrayList<E> extends ArrayList<E>
{
    private static final long serialVersionUID = 1L;

    public String pk = "";
    
    public CtripArrayList(int size)
    {
        super(size);
    }
    
    public CtripArrayList()
    {
        super();
    }
}
