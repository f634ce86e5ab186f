/*
 * Exposes a text area view to page scripts as a textarea object. Each jsGet_/jsSet_ property and
 * jsFunction_ method forwards to the TextAreaView that setView stores, so setView must run before
 * any accessor, since every one dereferences that view. The onchange and target setters write into
 * both the view's attribute set and a view field, so the two copies agree. Focusing is deferred
 * while an enclosing page is not yet shown.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSTextAreaValue extends JSCtrlValue {

    private static final long serialVersionUID = -3841532672999877621L;
    /**
     * The same object as the base class view, cast once so the accessors can reach text-area
     * members.
     */
    private TextAreaView textArea_;

    public void setView(View view) {
        super.setView(view);
        textArea_ = (TextAreaView) view;
    }

    public String jsGet_onchange() {
        return textArea_.onchange_;
    }

    public void jsSet_onchange(String val) {
        // Stored in the attribute set and in onchange_, so readers of either see the new handler;
        // jsGet_onchange reads the field.
        textArea_.getAttributes().setAttribute(HtmlConst.ATTR_ONCHANGE,
                val);
        textArea_.onchange_ = val;
    }

    public String jsGet_target() {
        String val = textArea_.getAttributes().getAttribute_Str(
                HtmlConst.ATTR_TARGET, "");
        // An absent or empty target attribute reads as "_blank", the same value jsSet_target
        // stores for unknown targets.
        if (val.equals("")) {
            val = "_blank";
        }
        return val;
    }

    public void jsSet_target(String val) {
        AttributeSet as = textArea_.getAttributes();
        // Only "_self", "_parent" and "_top" are kept; any other value, null included, becomes
        // "_blank". For example, "main" is stored as "_blank".
        val = "_self".equals(val) || "_parent".equals(val) || "_top".equals(val) ? val
                : "_blank";
        as.setAttribute(HtmlConst.ATTR_TARGET, val);
        textArea_.target_ = val;
    }

    public String jsGet_className() {
        return textArea_.getCssClassName();
    }

    public void jsSet_className(String val) {
        textArea_.setCssClassName(val);
    }

    public void jsFunction_blur() {
        textArea_.setFocus(false);
    }

    public void jsFunction_setFocus() {
        View view = textArea_;
        // Walks each ancestor, starting from the parent rather than the text area itself, until
        // getParent yields null.
        while (view != null) {
            view = view.getParent();
            if (view instanceof PageView) {
                // The page is not shown yet, so focus a little later
                if (!((PageView) view).isPageShow()) {
                    // On the first PageView that is not yet shown, this retries after 800 ms on
                    // openPageHander and returns, skipping the immediate setFocus below. If every
                    // PageView ancestor is shown, focus is set at once.
                    Utils.openPageHander.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            textArea_.setFocus();
                        }
                    }, 800);
                    return;
                }
            }
        }
        textArea_.setFocus();
    }

    public void jsFunction_select() {
        textArea_.select();
    }

    public void jsFunction_focus() {
        textArea_.setFocus(true);
    }

    public int jsGet_cols() {
        return textArea_.getCols();
    }

    public void jsSet_cols(int col) {
        textArea_.setCols(col);
    }

    public String jsGet_defaultValue() {
        return textArea_.getDefaultValue();
    }

    public void jsSet_defaultValue(String val) {
        textArea_.setDefaultValue(val);
    }

    public boolean jsGet_disabled() {
        return textArea_.getDisabled();
    }

    public void jsSet_disabled(boolean val) {
        textArea_.setDisabled(val);
    }

    public String jsGet_id() {
        return textArea_.getID();
    }

    public String jsGet_name() {
        return textArea_.getName();
    }

    public boolean jsGet_readonly() {
        return textArea_.getReadOnly();
    }

    public void jsSet_readonly(boolean val) {
        textArea_.setReadOnly(val);
    }

    public int jsGet_rows() {
        return textArea_.getRows();
    }

    public void jsSet_rows(int rows) {
        textArea_.setRows(rows);
    }

    public String jsGet_value() {
        return textArea_.getValue();
    }

    public void jsSet_value(String value) {
        textArea_.setValue(value);
    }

    public Object jsGet_style() {
        return super.jsGet_style();
    }

    public String jsGet_prompt() {
        return textArea_.getPrompt();
    }

    public void jsSet_prompt(String val) {
        textArea_.setPrompt(val);
    }

    public String getClassName() {
        return "JSTextAreaValue";
    }

    public String jsGet_objName(){
    	return "textarea";
    }
    
    public String jsGet_type(){
    	return "textarea";
    }
}
