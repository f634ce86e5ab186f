/*
 * Script wrapper for a printer control; setView casts the bound view to PrinterView, and every
 * property and function forwards to that view. setView must run before any accessor, because
 * printerView_ stays null until then.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.PrinterView;
import com.welmerex.gaea.client.html.view.View;

public class JSPrinterValue extends JSCtrlValue
{
    private static final long serialVersionUID = -4739800073893280334L;
    private PrinterView printerView_;

    @Override
    public void setView(View view)
    {
        super.setView(view);
        // A view that is not a PrinterView throws ClassCastException here, after the base class
        // has already stored it.
        printerView_ = (PrinterView) view;
    }

    public JSPrinterValue()
    {

    }

    public String jsGet_id()
    {
        String newvalue = printerView_.getID();
        return newvalue;
    }

    public String jsGet_name()
    {
        return printerView_.getName();
    }

    public String jsGet_value()
    {
        return printerView_.getValue();
    }
    
    public void jsSet_value(String value)
    {
        printerView_.setValue(value);
    }
    
    /**
     * disabled and readonly read the view's fields directly but are written through its setters.
     */
    public boolean jsGet_disabled()
	{
		return printerView_.isDisabled_;
	}

	public void jsSet_disabled(boolean newvalue)
	{
		printerView_.setDisabled(newvalue);

	}

	public boolean jsGet_readonly()
	{
		return printerView_.isReadOnly_;
	}

	public void jsSet_readonly(boolean newvalue)
	{
		printerView_.setReadOnly(newvalue);
	}

	public void jsFunction_blur()
	{
		printerView_.setFocus(false);
	}

	public void jsFunction_focus()
	{
		printerView_.setFocus(true);
	}

	@Override
    public Object jsGet_style()
    {
        return super.jsGet_style();
    }

    public String jsGet_className()
    {
        return printerView_.getCssClassName();
    }

    public void jsSet_className(String arg)
    {
        printerView_.setCssClassName(arg);
    }

    @Override
    public String getClassName()
    {
        return "JSPrinterValue";
    }
    
    /**
     * objName reports the view's own type rather than a fixed string.
     */
    public String jsGet_objName()
    {
        return printerView_.getType();
    }
    
}
