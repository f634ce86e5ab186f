/*
 * Singleton holding a shared list of preview image URLs and a list of weakly held
 * DataSetObservers. notifyObservers calls onChanged on each observer still alive and drops entries
 * whose observer has been garbage-collected. Because the references are weak, registering an
 * observer does not keep it alive.
 */
package com.welmerex.gaea.client.manager;

import android.database.DataSetObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * <p>Description: 保存临时对象</p><br>
 */
public class AdapterDataManager {
    private final ArrayList<WeakReference<DataSetObserver>> mObservers = new ArrayList<WeakReference<DataSetObserver>>();
    private static AdapterDataManager sInstance;
    public ArrayList<String> previewImgUrl=new ArrayList<>();
    private AdapterDataManager(){

    }
    /**
     * Created on the first call and reused afterwards.
     */
    public static AdapterDataManager getInstance(){
        if(sInstance==null) {
            sInstance = new AdapterDataManager();
        }
        return sInstance;
    }


    public ArrayList<String> getPreviewInfo(){
        return this.previewImgUrl;
    }
    /**
     * Null or empty URLs are ignored.
     */
    public void  addPreviewInfo(String url) {
        if(url!=null&&url.length()>0) {
            this.previewImgUrl.add(url);
        }
    }
    public void setPreviewInfo(String url, int pos){
        if(url!=null&&url.length()>0) {
            // pos must be an existing index, or ArrayList.set throws IndexOutOfBoundsException.
            this.previewImgUrl.set(pos, url);
        }
    }
    public void  clearPrefiewInfo(){
        this.previewImgUrl.clear();
    }
    /**
     * Registering the same observer twice adds two entries, so it gets onChanged twice.
     */
    public void addObserver(DataSetObserver observer) {
        WeakReference<DataSetObserver> wr = new WeakReference<DataSetObserver>(observer);
        this.mObservers.add(wr);
    }
    public void clearAllObserver(){
        if(mObservers!=null)
        mObservers.clear();
    }
    public void notifyObservers() {
        ArrayList<WeakReference<DataSetObserver>> observers = this.mObservers;
        // Walking backwards lets remove(i) run without shifting entries not yet visited; for
        // example, with three entries, removing index 2 leaves 0 and 1 in place. The last observer
        // added is notified first.
        for (int i = observers.size() - 1; i >= 0; i--) {
            WeakReference<DataSetObserver> weakref = observers.get(i);
            DataSetObserver obser = weakref.get();
            if(obser!=null){
                obser.onChanged();
            }else{
                this.mObservers.remove(i);
            }
        }
    }

}
