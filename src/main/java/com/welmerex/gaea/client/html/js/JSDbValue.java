/*
 * Gives scripts on a page a SQL database handle: each jsFunction_ method takes the script's
 * Object[] arguments, and each plain Java twin of the same name takes JSON text shaped as a list
 * of objects whose "value" entries carry the names, values or statements. Every operation builds
 * SQL text by concatenation and hands it to BasicDataBase, using executeUpdate for statements and
 * executeQuery for reads, where row 0 of a result holds the column names. All methods share the
 * database_ reference: open replaces it, and colseDb and onDestroy close it unless DataBaseManager
 * reports it as the content database, which must stay open. Reads return script arrays or JSON
 * text. Writes return the boolean from the database, or false when no database is open.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDbValue extends ScriptableObject {

    private static final long serialVersionUID = 7184917521283517643L;

    /**
     * Source of appid_ for open and of the js_ script engine for query; when it is null, query
     * returns an empty array.
     */
    public HtmlPage page_;
    
    /**
     * Connection shared by every call; it may be the platform content database, which this object
     * must never close itself.
     */
    public BasicDataBase database_;

    /**
     * Leaves page_ and database_ null; getDataBase creates an unopened instance on first use.
     */
    public JSDbValue() {
        super();
    }

    /**
     * The script arguments are ignored; the object starts with a new BasicDataBase that is not
     * open until jsFunction_open succeeds.
     */
    public JSDbValue(JSWindowValue glob, Object[] args) {
        super();
        this.glob_ = glob;
        page_ = this.glob_.getPageWindow();
        if(database_ == null) {
            database_ = new BasicDataBase();
        }
    }
    
    
    /**
     * Closes only a database this object may own, then drops both references so later calls see
     * isOpen false and getDataBase would start from a new instance.
     */
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	if(this.database_ != null && !DataBaseManager.createInstance(null).isContentDb(this.database_)){
    		this.database_.close();
    	}
    	this.database_ = null;
    	this.page_ = null;
    }

    /**
     * Wraps a database that already exists, such as the content database; colseDb and onDestroy
     * leave it open when DataBaseManager recognises it.
     */
    public JSDbValue(JSWindowValue glob, BasicDataBase database) {
        super();
        this.glob_ = glob;
        page_ = this.glob_.getPageWindow();
        this.database_ = database;
    }
    
    /**
     * Swaps in another database without closing the current one, so the caller owns the old
     * reference.
     */
    public void setDataBase(BasicDataBase database) {
        this.database_ = database;
    }

    @Override
    public String getClassName() {
        return "DB";
    }

    public String jsGet_objName() {
        return "db";
    }
    
    /**
     * Closes the current database first, then opens a new instance. With one argument only the
     * name is set and appId is cleared to "", so the file is not tied to the page's app. With two
     * arguments the second is the key and the page's appid_ is kept. Any other count opens with an
     * empty name. On failure the new instance is closed again, but it stays assigned, so isOpen
     * reports false.
     */
    public boolean jsFunction_open(Object[] args) {
        colseDb();
        database_ = new BasicDataBase();
        String dbName = new String();
        String cryptKey = new String();
        String dbPath = "";
        String appId = page_!=null?page_.appid_:"";
        int paramLength = args.length;
        switch (paramLength) {
            case 1:
                // DB.open(name)
                dbName = JSUtil.getParamString(args, 0);
                cryptKey = "";
                dbPath = "";
                appId = "";
                break;
            case 2:
                // DB.open(name,pwd)
                dbName = JSUtil.getParamString(args, 0);
                cryptKey = JSUtil.getParamString(args, 1);
                break;
            default:
                break;
        }
        boolean ret = getDataBase().open(dbName,true,cryptKey, dbPath, appId);
        if (!ret) {
            colseDb();
        }
        return ret;
    }

    public boolean jsFunction_isOpen() {
        return isOpen();
    }

    /**
     * Returns true whether or not anything was open or closed.
     */
    public boolean jsFunction_close() {
        colseDb();
        return true;
    }

    /**
     * Expects a table name and an array of column definitions; null or empty entries are skipped.
     * For example, ("t", ["id integer", "name text"]) gives "create table t(id integer,name
     * text);". There is no isOpen check, so the statement goes to whatever getDataBase returns.
     */
    public boolean jsFunction_createTable(Object[] args) {
        String tabName = new String();
        StringBuffer cols = new StringBuffer();
        String sql;
        if (args.length == 2) {
            tabName = JSUtil.getParamString(args, 0);
            NativeArray jsArr = JSUtil.getParamArray(args, 1);
            for (int i = 0; i < jsArr.getLength(); i++) {
                // Array elements must be strings; any other type throws ClassCastException.
                String col = (String) jsArr.get(i);
                if (col != null && col.length() > 0) {
                    cols.append(col);
                    if (i!=jsArr.getLength()-1) {
                        cols.append(',');
                    }
                }
            }
        }
        sql = new StringBuffer().append("create table ").append(tabName)
                .append("(").append(cols).append(");").toString();
        return getDataBase().executeUpdate(sql);
    }

    /**
     * Same as the script version, but the columns come as JSON such as [{"value":"id integer"}],
     * and each entry's "value" is one column definition.
     */
    public boolean createTable(String tableName, String colsName) {
        StringBuffer cols = new StringBuffer();
        String sql;
        Gson gson = new Gson();
            List<Map<String,String>> colsList = gson.fromJson(colsName, new TypeToken<List<Map<String,String>>>(){}.getType());
            for (int i = 0; i < colsList.size(); i++) {
                String col = colsList.get(i).get("value");
                if (col != null && col.length() > 0) {
                    cols.append(col);
                    if (i!=colsList.size()-1) {
                        cols.append(',');
                    }
                }
            }
        sql = new StringBuffer().append("create table ").append(tableName)
                .append("(").append(cols).append(");").toString();
        return getDataBase().executeUpdate(sql);
    }

    /**
     * Only a single argument is accepted as the table name; any other count builds "drop table ;"
     * with no name.
     */
    public boolean jsFunction_dropTable(Object[] args) {
        String tabName = new String();
        String sql;
        if (args.length == 1) {
            tabName = JSUtil.getParamString(args, 0);
        }
        sql = new StringBuffer().append("drop table ").append(tabName)
                .append(';').toString();
        return getDataBase().executeUpdate(sql);
    }

    /**
     * Returns false instead of asking the database when nothing is open.
     */
    public boolean jsFunction_isTableExist(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        String tableName = new String();
        if (args.length == 1) {
            tableName = JSUtil.getParamString(args, 0);
        }
        return getDataBase().isTableExist(tableName);
    }

    /**
     * Returns the Boolean false when closed, otherwise a script array. It runs a full select and
     * keeps only row 0, which is the header row of column names; an empty result gives an empty
     * array.
     */
    public Object jsFunction_getTableCols(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        String tabName = new String();
        if (args.length == 1) {
            tabName = JSUtil.getParamString(args, 0);
        }
        String sql = new StringBuffer().append("select * from ").append(tabName)
                .append(';').toString();
        // Uses database_ directly; the isOpen check above guarantees it is not null here.
        ArrayList<String[]> res = database_.executeQuery(sql);
        ArrayList<String> cols = new ArrayList<String>();
        if (res.size() > 0) {
            String[] sels = res.get(0);
            for (int i = 0; i < sels.length; i++) {
                cols.add(sels[i]);
            }
        }

        return new NativeArray(cols);
    }
    
    /**
     * Unlike the script version there is no isOpen check. The result is ArrayList.toString, so
     * columns id and name give "[id, name]", without JSON quotes.
     */
    public String getTableCols(String tabName) {
        
        String sql = new StringBuffer().append("select * from ").append(tabName)
                .append(';').toString();
        ArrayList<String[]> res = database_.executeQuery(sql);
        ArrayList<String> cols = new ArrayList<String>();
        if (res.size() > 0) {
            String[] sels = res.get(0);
            for (int i = 0; i < sels.length; i++) {
                cols.add(sels[i]);
            }
        }
        return cols.toString();
    }

    /**
     * Takes table, column and type, with an optional default as a fourth argument. The default is
     * appended unquoted, so ("t", "age", "integer", "0") gives "alter table t add column age
     * integer default 0;". A text default must carry its own quotes.
     */
    public boolean jsFunction_addCol(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        String tabName = "";
        String colName = "";
        String colType = "";
        String defVal = "";
        int paramLength = args.length;
        switch (paramLength) {
            case 3:
                tabName = JSUtil.getParamString(args, 0);
                colName = JSUtil.getParamString(args, 1);
                colType = JSUtil.getParamString(args, 2);
                break;
            case 4:
                tabName = JSUtil.getParamString(args, 0);
                colName = JSUtil.getParamString(args, 1);
                colType = JSUtil.getParamString(args, 2);
                defVal = JSUtil.getParamString(args, 3);
                break;
            default:
                break;
        }
        StringBuffer sql = new StringBuffer();
        sql.append("alter table ").append(tabName).append(" add column").append(
                ' ').append(colName).append(' ').append(colType);
        // An empty default is treated the same as none, so no default clause is written.
        if (defVal != null && defVal.length() > 0) {
            sql.append(' ').append("default " + defVal);
        }
        sql.append(';');
        return getDataBase().executeUpdate(sql.toString());
    }

    /**
     * Needs exactly table and column; any other count leaves both names empty in the statement.
     */
    public boolean jsFunction_delCol(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        String tabName = "";
        String colName = "";
        int paramLength = args.length;
        switch (paramLength) {
            case 2:
                tabName = JSUtil.getParamString(args, 0);
                colName = JSUtil.getParamString(args, 1);
                break;
            default:
                break;
        }
        String sql = new StringBuffer().append("alter table ")
                .append(tabName).append(" drop column").append(' ').append(
                        colName).append(';').toString();
        return getDataBase().executeUpdate(sql);
    }

    /**
     * Takes table, old name and new name, with an optional type. ("t", "a", "b", "text") gives
     * "alter table t modify column a b text;". With three arguments the type is left off.
     */
    public boolean jsFunction_mdfCol(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        String tabName = "";
        String oldName = "";
        String newName = "";
        String colType = "";
        int paramLength = args.length;
        switch (paramLength) {
            case 3:
                tabName = JSUtil.getParamString(args, 0);
                oldName = JSUtil.getParamString(args, 1);
                newName = JSUtil.getParamString(args, 2);
                break;
            case 4:
                tabName = JSUtil.getParamString(args, 0);
                oldName = JSUtil.getParamString(args, 1);
                newName = JSUtil.getParamString(args, 2);
                colType = JSUtil.getParamString(args, 3);
                break;
            default:
                break;
        }
        StringBuffer sql = new StringBuffer();
        sql.append("alter table ").append(tabName).append(" modify column")
                .append(' ').append(oldName).append(' ').append(newName);
        if (colType != null && colType.length() > 0) {
            sql.append(' ').append(colType);
        }
        sql.append(';');
        return getDataBase().executeUpdate(sql.toString());
    }
    
    /**
     * Returns an empty array unless the page, its js_ engine and an open database are all present.
     * Exactly one argument is used as the SQL text. Each data row becomes one script object keyed
     * by the header names, built as JSON and then turned into a script value by the page's script
     * context.
     */
    public Object jsFunction_query(Object[] args) {
        ArrayList<Object> outList = new ArrayList<Object>();
        if (page_==null) {
            return new NativeArray(outList);
        }
        JScript js = page_.js_;
        if (js==null) {
            return new NativeArray(outList);
        }
        if (!isOpen()) {
            return new NativeArray(outList);
        }
        String sql = "";
        int paramLength = args.length;
        switch (paramLength) {
            case 1:
                sql = JSUtil.getParamString(args, 0);
                break;
            default:
                break;
        }
        ArrayList<String[]> resultlist = database_.executeQuery(sql);
        // A size of 1 means only the header row came back, with no data, so the result stays
        // empty.
        if (resultlist.size()>1) {
            String[] cols = resultlist.get(0);
            for (int i=1; i<resultlist.size(); i++) {
                String[] result = resultlist.get(i);
                JSONObject json = new JSONObject();
                for(int j=0;j<result.length;j++){
                    String value = result[j];
                    // Nulls become "" and CR/LF characters are removed, so a value "a\r\nb" is
                    // returned as "ab".
                    if (value != null) {
                        value = value.replace("\n", "");
                        value = value.replace("\r", "");
                    }
                    else {
                        value = "";
                    }
                    try {
                        // If two columns share a header name, the later value replaces the earlier
                        // one in the row object; a put that throws is logged and only that column
                        // is dropped.
                        json.put(cols[j], value);
                    } catch (JSONException e) {
                        Log.e(e.getMessage());
                    }
                }
                NativeJson nj = new NativeJson(json.toString(), 0);
                // The JSON text of the row is passed to the script context, and whatever value it
                // produces is added as the row's element.
                Object jsv = js.getContext().callFunction(nj.jsonString_);
                outList.add(jsv);
            }
        }
        return new NativeArray(outList);
    }
    
    /**
     * Returns JSON array text, "[]" when closed or when there are no data rows, so callers can
     * always parse the result. Rows are built as in jsFunction_query, except each value also
     * passes through Utils.string2Json before it goes into the object.
     */
    public String query(String sql) {
        if (!isOpen()) {
            return "[]";
        }
        JSONArray outList = new JSONArray();
        ArrayList<String[]> resultlist = database_.executeQuery(sql);
        if (resultlist.size()>1) {
            String[] cols = resultlist.get(0);
            for (int i=1; i<resultlist.size(); i++) {
                String[] result = resultlist.get(i);
                JSONObject json = new JSONObject();
                for(int j=0;j<result.length;j++){
                    String value = result[j];
                    if (value != null) {
                        value = value.replace("\n", "");
                        value = value.replace("\r", "");
                    }
                    else {
                        value = "";
                    }
                    value = Utils.string2Json(value);
                    try {
                        json.put(cols[j], value);
                    } catch (JSONException e) {
                        Log.e(e.getMessage());
                    }
                }
                outList.put(json);
            }
        }
        return outList.toString();
    }
    
    /**
     * Runs one statement given as the only argument; with any other count an empty statement is
     * sent.
     */
    public boolean jsFunction_execute(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        int paramLength = args.length;
        String sql = "";
        switch (paramLength) {
            case 1:
                sql = JSUtil.getParamString(args, 0);
                break;
            default:
                break;
        }
        return getDataBase().executeUpdate(sql);
    }

    /**
     * Runs the statements of a string array in order and stops at the first failure. No
     * transaction is used, so statements that ran before a failure stay applied. For ["a", "b",
     * "c"] where b fails, a stays applied, c never runs, and the result is false.
     */
    public boolean jsFunction_executes(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        int paramLength = args.length;
        ArrayList<String> list = new ArrayList<String>();;
        switch (paramLength) {
            case 1:
                // The single argument must be a NativeArray; anything else throws
                // ClassCastException.
                NativeArray jsArr = (NativeArray)(args[0]);
                for (int i = 0; i < jsArr.getLength(); i++) {
                    String col = (String) jsArr.get(i);
                    list.add(col);
                }
                break;
            default:
                break;
        }
        BasicDataBase db = getDataBase();
        // Starting at false means an empty array also returns false.
        boolean ret = false;
        for (int i=0; i<list.size(); i++) {
            String sql = list.get(i);
            ret = db.executeUpdate(sql);
            if (!ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * JSON version of jsFunction_executes: each entry's "value" is one statement, with the same
     * stop at the first failure and false for an empty list.
     */
    public boolean executes(String list) {
        if (!isOpen()) {
            return false;
        }
        boolean ret = false;
        Gson gson = new Gson();
            List<Map<String,String>> listj = gson.fromJson(list, new TypeToken<List<Map<String,String>>>(){}.getType());
            BasicDataBase db = getDataBase();
            for (int i=0; i<listj.size(); i++) {
                String sql = listj.get(i).get("value");
                ret = db.executeUpdate(sql);
                if (!ret) {
                    break;
                }
            }
        return ret;
    }

    
    /**
     * Runs the statements inside one transaction and marks it successful only if every statement
     * returns true. commitTransaction is called on both paths so the transaction begun here is
     * ended either way; only the success mark differs. An empty array returns false and is never
     * marked successful.
     */
    public boolean jsFunction_transaction(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        int paramLength = args.length;
        ArrayList<String> list = new ArrayList<String>();;
        switch (paramLength) {
            case 1:
                NativeArray jsArr = (NativeArray)(args[0]);
                for (int i = 0; i < jsArr.getLength(); i++) {
                    String col = (String) jsArr.get(i);
                    list.add(col);
                }
                break;
            default:
                break;
        }
        BasicDataBase db = getDataBase();
        db.beginTransaction();
        boolean ret = false;
        for (int i=0; i<list.size(); i++) {
            String sql = list.get(i);
            ret = db.executeUpdate(sql);
            if (!ret) {
                break;
            }
        }
        // The success mark is set only after the loop ends without a failure; a break leaves it
        // unset.
        if (ret) {
            db.setTransactionSuccessful();
        }
        db.commitTransaction();
        return ret;
    }

    /**
     * JSON version of jsFunction_transaction, reading each statement from an entry's "value" and
     * applying the same success-mark rule.
     */
    public boolean transaction(String list) {
        if (!isOpen()) {
            return false;
        }
        boolean ret = false;
        Gson gson = new Gson();
            List<Map<String,String>> listj = gson.fromJson(list, new TypeToken<List<Map<String,String>>>(){}.getType());
            BasicDataBase db = getDataBase();
            db.beginTransaction();
            for (int i=0; i<listj.size(); i++) {
                String sql = listj.get(i).get("value");
                ret = db.executeUpdate(sql);
                if (!ret) {
                    break;
                }
            }
       if (ret) {
           db.setTransactionSuccessful();
       }
       db.commitTransaction();
       return ret;
    }
    
    /**
     * Takes a table, an array of column names and an array of values. Values are single-quoted
     * with embedded quotes doubled, so ("t", ["name"], ["O'Neil"]) gives "insert into t(name)
     * values('O''Neil');". Column and value counts are not compared here.
     */
    public boolean jsFunction_insert(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        String tabName = "";
        ArrayList<String> cols = new ArrayList<String>();
        ArrayList<String> vals = new ArrayList<String>();

        int paramLength = args.length;
        switch (paramLength) {
            case 3:
                tabName = JSUtil.getParamString(args, 0);
                NativeArray jsArr = (NativeArray)(args[1]);
                for (int i = 0; i < jsArr.getLength(); i++) {
                    String col = (String) jsArr.get(i);
                    cols.add(col);
                }
                jsArr = (NativeArray)(args[2]);
                for (int i = 0; i < jsArr.getLength(); i++) {
                    String val = (String) jsArr.get(i);
                    vals.add(val);
                }
                break;
            default:
                break;
        }

        StringBuffer sql = new StringBuffer();
        sql.append("insert into ").append(tabName).append("(");
        for(int i=0;i<cols.size();i++) {
            sql.append(cols.get(i));
            if(i!=cols.size()-1) {
                sql.append(',');
            }
        }
        sql.append(") ").append("values(");
        for (int i=0;i<vals.size();i++) {
            String val = vals.get(i);
            // A null value reaches StringBuffer.append as a null String, which writes the text
            // null inside the quotes.
            sql.append('\'').append(quoteValue(val)).append('\'');
            if(i!=vals.size()-1) {
                sql.append(',');
            }
        }
        sql.append(");");
        return getDataBase().executeUpdate(sql.toString());
    }

    /**
     * JSON version of jsFunction_insert: column names and values are the "value" entries of two
     * lists, in matching order.
     */
    public boolean insert(String tabName, String col, String val) {
        if (!isOpen()) {
            return false;
        }
        Gson gson = new Gson();
        List<Map<String, String>> colj = gson.fromJson(col,
                new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, String>> valj = gson.fromJson(val,
                new TypeToken<List<Map<String, String>>>() {}.getType());
        StringBuffer sql = new StringBuffer();
        sql.append("insert into ").append(tabName).append("(");
        for(int i=0;i<colj.size();i++) {
            sql.append(colj.get(i).get("value"));
            if(i!=colj.size()-1) {
                sql.append(',');
            }
        }
        sql.append(") ").append("values(");
        for (int i=0;i<valj.size();i++) {
            String temval = valj.get(i).get("value");
            sql.append('\'').append(quoteValue(temval)).append('\'');
            if(i!=valj.size()-1) {
                sql.append(',');
            }
        }
        sql.append(");");
        return getDataBase().executeUpdate(sql.toString());
    }
    
    /**
     * Takes a table, then set columns, set values, where columns and where values as four string
     * arrays. Pairs are matched by index, so ("t", ["a"], ["1"], ["id"], ["7"]) gives "update t
     * set a='1' where id='7';". With no where columns the where clause is left out and every row
     * is updated.
     */
    public boolean jsFunction_update(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        String tabName = "";
        ArrayList<String> setcols = new ArrayList<String>();
        ArrayList<String> setvals = new ArrayList<String>();
        ArrayList<String> wherecols = new ArrayList<String>();
        ArrayList<String> wherevals = new ArrayList<String>();
        int paramLength = args.length;
        switch (paramLength) {
            case 5:
                tabName = JSUtil.getParamString(args, 0);
                NativeArray jsArr = (NativeArray)(args[1]);
                for (int i = 0; i < jsArr.getLength(); i++) {
                    String col = (String) jsArr.get(i);
                    setcols.add(col);
                }
                jsArr = (NativeArray)(args[2]);
                for (int i = 0; i < jsArr.getLength(); i++) {
                    String val = (String) jsArr.get(i);
                    setvals.add(val);
                }

                jsArr = (NativeArray)(args[3]);
                for (int i = 0; i < jsArr.getLength(); i++) {
                    String col = (String) jsArr.get(i);
                    wherecols.add(col);
                }
                jsArr = (NativeArray)(args[4]);
                for (int i = 0; i < jsArr.getLength(); i++) {
                    String val = (String) jsArr.get(i);
                    wherevals.add(val);
                }
                break;
            default:
                break;
        }

        StringBuffer sql = new StringBuffer();
        sql.append("update ").append(tabName).append(" set ");
        for(int i=0;i<setcols.size();i++) {
            sql.append(setcols.get(i));
            // A set column with no value at its index is written bare, without "=value".
            if (i>=0 && i<setvals.size()) {
                String temval = quoteValue(setvals.get(i));
                sql.append("='").append(temval).append("'");
            }
            if(i!=setcols.size()-1) {
                sql.append(',');
            }
        }
        if (wherecols.size()>0) {
            sql.append(" where ");
            for (int i=0;i<wherecols.size();i++) {
                sql.append(wherecols.get(i));
                if (i>=0 && i<wherevals.size()) {
                    String temval = quoteValue(wherevals.get(i));
                    sql.append("='").append(temval).append("'");
                }
                // The and separator is placed by the length of the value list, so the where
                // columns and values are expected to be the same length.
                if(i!=wherevals.size()-1) {
                    sql.append(" and ");
                }
            }
        }
        sql.append(";");
        return getDataBase().executeUpdate(sql.toString());
    }

    /**
     * JSON version of jsFunction_update; all four lists use "value" entries and are paired by
     * index as above.
     */
    public boolean update(String tabName, String setcol, String setval, String col, String val) {
        if (!isOpen()) {
            return false;
        }
        Gson gson = new Gson();
        List<Map<String, String>> setcolj = gson.fromJson(setcol,
                new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, String>> setvalj = gson.fromJson(setval,
                new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, String>> colj = gson.fromJson(col,
                new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, String>> valj = gson.fromJson(val,
                new TypeToken<List<Map<String, String>>>() {}.getType());
        StringBuffer sql = new StringBuffer();
        sql.append("update ").append(tabName).append(" set ");
        for(int i=0;i<setcolj.size();i++) {
            sql.append(setcolj.get(i).get("value"));
            if (i>=0 && i<setvalj.size()) {
                String temval = quoteValue(setvalj.get(i).get("value"));
                sql.append("='").append(temval).append("'");
            }
            if(i!=setcolj.size()-1) {
                sql.append(',');
            }
        }
        if (colj.size()>0) {
            sql.append(" where ");
            for (int i=0;i<colj.size();i++) {
                sql.append(colj.get(i).get("value"));
                if (i>=0 && i<valj.size()) {
                    String temval = quoteValue(valj.get(i).get("value"));
                    sql.append("='").append(temval).append("'");
                }
                if(i!=valj.size()-1) {
                    sql.append(" and ");
                }
            }
        }
        sql.append(";");
        return getDataBase().executeUpdate(sql.toString());
    }
    
    /**
     * Takes a table, where columns and where values. With no columns the statement is "delete from
     * t;", which removes every row. Conditions are joined with and and quoted like
     * jsFunction_update.
     */
    public boolean jsFunction_deleteData(Object[] args) {
        if (!isOpen()) {
            return false;
        }
        String tabName = new String();
        ArrayList<String> cols = new ArrayList<String>();
        ArrayList<String> vals = new ArrayList<String>();
        
        // Any argument count other than 3 leaves the table name empty.
        if(args.length==3) {
            tabName = JSUtil.getParamString(args,0);
            NativeArray jsArr = (NativeArray)(args[1]);
            for (int i = 0; i < jsArr.getLength(); i++) {
                String col = (String) jsArr.get(i);
                cols.add(col);
            }
            jsArr = (NativeArray)(args[2]);
            for (int i = 0; i < jsArr.getLength(); i++) {
                String val = (String) jsArr.get(i);
                vals.add(val);
            }
        }
        
        StringBuffer sql = new StringBuffer();
        sql.append("delete from ").append(tabName);
        if(cols.size()>0) {
            sql.append(" where ");
            for (int i=0;i<cols.size();i++) {
                sql.append(cols.get(i));
                if (i>=0 && i<vals.size()) {
                    String temval = quoteValue(vals.get(i));
                    sql.append("='").append(temval).append("'");
                }
                if(i!=vals.size()-1) {
                    sql.append(" and ");
                }
            }
        }
        sql.append(";");
        return getDataBase().executeUpdate(sql.toString());
    }

    /**
     * JSON version of jsFunction_deleteData; an empty column list likewise deletes every row of
     * the table.
     */
    public boolean deleteData(String tabName, String col, String val) {
        if (!isOpen()) {
            return false;
        }
        Gson gson = new Gson();
        List<Map<String, String>> colj = gson.fromJson(col,
                new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, String>> valj = gson.fromJson(val,
                new TypeToken<List<Map<String, String>>>() {}.getType());
        StringBuffer sql = new StringBuffer();
        sql.append("delete from ").append(tabName);
        if(colj.size()>0) {
            sql.append(" where ");
            for (int i=0;i<colj.size();i++) {
                sql.append(colj.get(i).get("value"));
                if (i>=0 && i<valj.size()) {
                    String temval = quoteValue(valj.get(i).get("value"));
                    sql.append("='").append(temval).append("'");
                }
                if(i!=valj.size()-1) {
                    sql.append(" and ");
                }
            }
        }
        sql.append(";");
        return getDataBase().executeUpdate(sql.toString());
    }
    
    /**
     * Doubles each single quote so the value can sit inside a single-quoted SQL literal, for
     * example it's becomes it''s. null is passed through unchanged.
     */
    private static String quoteValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Creates an unopened instance when there is none, so callers without an isOpen check still
     * get an object to call instead of null.
     */
    private BasicDataBase getDataBase() {
        if (database_==null) {
            database_ = new BasicDataBase();;
        }
        return database_;
    }
    
    /**
     * False when there is no database object; otherwise it reports the database's own state.
     */
    public boolean isOpen() {
        if (database_ != null) {
            return database_.isOpen();
        }
        return false;
    }
    
    /**
     * Asks DataBaseManager whether the current reference is the platform content database before
     * closing. The reference is kept either way, so after a close isOpen reflects the closed
     * state, and open later replaces it.
     */
    public void colseDb() {
        boolean contentDb = DataBaseManager.createInstance(null).isContentDb(database_);
        if (!contentDb) {//查看是否是平台的数据库，是的话不能调close
            if (database_!=null) {
                database_.close();
            }
        }
    }
}
