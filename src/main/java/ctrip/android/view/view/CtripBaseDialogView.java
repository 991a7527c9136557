/*
 * FrameLayout overlay with a translucent dark background that removes itself from its parent
 * through its click listeners or its goBack methods. The type given to the constructor is stored,
 * and initDialogView is a hook that subclasses fill in. That hook runs from this constructor,
 * before any subclass field initializers have run.
 */
package ctrip.android.view.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CtripBaseDialogView extends FrameLayout
{
    public static final int DIALOG_DEFAULT = 1;
    public static final int DIALOG_PROCESS = 2;
    public static final int DIALOG_ERROR = 3;
    public static final int DIALOG_EXCUTE = 4;
    public static final int DIALOG_TOP_RIGHT = 5;
    public static final int DIALOG_TOP_LEFT = 6;
    public static final int DIALOG_TOP = 7;
    public static final int DIALOG_BOTTOM = 8;
    public static final int DIALOG_SINGLE = 9;
    
    protected LayoutInflater mInflater;
    /**
     * Removes the overlay unconditionally. mSpaceClickListener does the same, but only while
     * spaceRemoveable is true.
     */
    protected OnClickListener removeSelfListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (getParent() != null) {
            	((ViewGroup)getParent()).removeView(CtripBaseDialogView.this);
			}
        }
    };
    
    protected int nWidth;
    protected int nHeight;
    
    /**
     * goBackKey does not check this flag itself. CtripBaseView.goBack reads it and skips goBackKey
     * when it is false.
     */
    private boolean backRemoveable = true;
    private boolean spaceRemoveable = true;

	private int viewType;
    
    public CtripBaseDialogView(Context context)
    {
        this(context, DIALOG_DEFAULT);
    }
    
    public CtripBaseDialogView(Context context,int type)
    {
        super(context);
        mInflater = LayoutInflater.from(context);
    	viewType = type;
        // The alpha of 0xAA gives a semi-transparent dark grey scrim over whatever lies beneath.
        setBackgroundColor(0xAA333333);
    	initDialogView();
    }
    
    protected OnClickListener mSpaceClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	if(spaceRemoveable){
        		if (getParent() != null) {
        			((ViewGroup)getParent()).removeView(CtripBaseDialogView.this);
        		}
        	}
        }
    };
    
    public void initDialogView()
    {
    	
    }

	public void setBackRemoveable(boolean isBackRemoveable) {
		backRemoveable = isBackRemoveable;
	}

	public boolean isBackRemoveable() {
		return backRemoveable;
	}
	public void setSpaceRemoveable(boolean isSpaceRemoveable) {
		spaceRemoveable = isSpaceRemoveable;
	}
	
	public void goBackKey() 
	{
		if (getParent() != null) 
		{
			((ViewGroup)getParent()).removeView(this);
		}
	}
	
	public void goBack() 
	{
		if (getParent() != null) 
		{
			((ViewGroup)getParent()).removeView(this);
		}
	}

}
