/*
 * Holds the status and text of a form submission's response for scripts, and delegates the success
 * and fail callbacks and their string forms to a FormView. The form must be attached with setForm
 * before the callback accessors or responseToFile run, since they all read through it. Scripts
 * read status and responseText, and can save the text to a file resolved against the form's page
 * or parse it into an XML document object.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSFormResponse extends ScriptableObject
{
    private static final long serialVersionUID = 9086126131608059026L;
    private int status;
    /**
     * Starts empty, so responseText is never null unless setResponseText is given null.
     */
    private String responseText = "";
    private FormView form;

    public JSFormResponse()
    {
    }

    /**
     * The script constructor arguments are ignored, and all fields keep their defaults.
     */
    public JSFormResponse(JSWindowValue glob, Object[] vals)
    {
    }

    public int jsGet_status()
    {
        return this.status;
    }

    public String jsGet_responseText()
    {
        return this.responseText;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getResponseText()
    {
        return responseText;
    }

    public void setResponseText(String responseText)
    {
        this.responseText = responseText;
    }

    public Function getSuccess()
    {
        return form.getSuccess();
    }

    public void setSuccess(Function success)
    {
        form.setSuccess(success);
    }

    public Function getFail()
    {
        return this.form.getFail();
    }

    public void setFail(Function fail)
    {
        this.form.setFail(fail);
    }

    public String getSuccessStr()
    {
        return this.form.getSuccessStr();
    }

    public void setSuccessStr(String successStr)
    {
        this.form.setSuccessStr(successStr);
    }

    public String getFailStr()
    {
        return this.form.getFailStr();
    }

    public void setFailStr(String failStr)
    {
        this.form.setFailStr(failStr);
    }

    public FormView getForm()
    {
        return form;
    }

    public void setForm(FormView form)
    {
        this.form = form;
    }

    public boolean jsFunction_responseToFile(Object[] vals)
    {
        boolean result = false;
        String path = JSUtil.getParamString(vals, 0);
        // Returns false when no path argument is given.
        if(path == null)
            return result;
        
        // Nothing is written for a null or empty response, and the result stays false.
        if(this.responseText != null && this.responseText.length()>0){
            HtmlPage page = form.getPage();
            // The path is resolved against the page's app id, location and push identifier.
            // Doubled slashes are then collapsed in one pass and backslashes become /, so a
            // resolved "root\dir\out.txt" ends up as "root/dir/out.txt".
            String fileName = Utils.getFileFullPath(page.appid_, path, page.pageLocation_,
                    page.pushidentifier_).replace("//", "/").replace("\\", "/");
            if(fileName.lastIndexOf('/')>=0){
                // The folder is everything up to and including the last /, for example
                // "root/dir/". It is created with its parents if absent so the write can land.
                String folderpath = fileName.substring(0,
                        fileName.lastIndexOf('/') + 1);
                File fileDir = new File(folderpath);
                if(!fileDir.exists()){
                    fileDir.mkdirs();
                }
            }
            result = FileUtils.writeFile(fileName, this.responseText);
        }
        return result;
    }

    public JSXMLDocumentValue jsFunction_responseToXml()
    {
        JSXMLDocumentValue js = null;
        if(responseText!=null && responseText.length()>0){
            DomElement root = DomParser.parseXmlText(responseText);
            // Unparsable text gives null, the same result as an empty response.
            if(root==null) return null;
            js = new JSXMLDocumentValue(glob_,root);
        }
        return js;
    }

    public String getClassName()
    {
        return "JSFormResponse";
    }

	public String jsGet_objName() {
		return "formresponse";
	}
}
