/*
 * Exposes a block view to scripts as the object named "footer". Id, CSS class and inner HTML are
 * passed through to the wrapped BlockView, and style comes from the inherited style object.
 * setView has to be called first, because every accessor reads the cast view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;

public class JSFooterValue extends JSCtrlValue
{
    private static final long serialVersionUID = -5777574271374817169L;
    private BlockView footerView;

    public JSFooterValue()
    {
    }

    public void setView(View view)
    {
        super.setView(view);
        // Casting throws unless the supplied view is a BlockView.
        this.footerView = (BlockView) view;
    }

    public String jsGet_id() 
    {
        // Reads the view's id_ field directly, not an attribute.
        return footerView.id_;
    }

    public String jsGet_className()
    {
        return footerView.getCssClassName();
    }

    public void jsSet_className(String className)
    {
        footerView.setCssClassName(className);
    }

    public void jsSet_innerHTML(String innerHTML)
    {
        // Unlike the "fix" wrapper, which uses the window's context, this applies the markup with
        // the global GaeaMain context.
        footerView.setInnerHtml(innerHTML, GaeaMain.context_);
    }

    public String jsGet_innerHTML()
    {
        return footerView.getInnerHtml();
    }

    public Object jsGet_style()
    {
        return super.jsGet_style();
    }

    public String getClassName()
    {
        return "JSFooterValue";
    }

	public String jsGet_objName() {
		return "footer";
	}
}
