/*
 * Tracks registered callback objects in a list of CallBackInfo wrappers, comparing them by
 * reference and guarding the list with one ReentrantLock. After dispose, put, remove and isExist
 * return without touching the list. exit only drops the shared instance, so the next getInstance
 * builds a fresh one.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.html.view.PageView;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class CallBackManager {

	public static final String Log_tag = "CallBackManager";

	public static class CallBackInfo
	{
		public Object pCallback_=null;
		public PageView page_=null;
	}
	private boolean isExit_ = false;
	private final ReentrantLock lock_ = new ReentrantLock();
	private ArrayList<Object> callBackList_ = new ArrayList<Object>();

	private static CallBackManager gInstance_;

	public static CallBackManager getInstance() {
		if (gInstance_ == null) {
			gInstance_ = new CallBackManager();
		}

		return gInstance_;
	}
	public static void exit() {
		gInstance_ = null;
	}

	/**
	 * Adds the object at most once: a second put of the same reference is ignored, while an equal
	 * but distinct object is added.
	 */
	public void put(Object pCallback) {
		if (isExit_)
			return;

		lock_.lock();
		try {
			boolean isExist = false;
			for (int i = 0; i < callBackList_.size(); i++) {
				CallBackInfo info = (CallBackInfo) callBackList_.get(i);
				if (info.pCallback_ == pCallback) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				CallBackInfo info=new CallBackInfo();
				info.pCallback_=pCallback;
				callBackList_.add(info);
			}
		} finally {
			lock_.unlock();
		}
	}

	public  boolean isExist(Object pCallback){
        if (isExit_){
            return false;
        }
        lock_.lock();

        try{
            for(int i = 0; i < callBackList_.size(); i++) {
    			CallBackInfo info = (CallBackInfo) callBackList_.get(i);
    			if (info.pCallback_ == pCallback) {
                    return true;
    			}
    		}
        }finally{
            lock_.unlock();
        }
        return false;
    }
	
	/**
	 * Removes the first wrapper holding this reference; because of put's duplicate check there is
	 * at most one.
	 */
	public void remove(Object pCallback) {
		if (isExit_)
			return;

		lock_.lock();
		try {
			for (int i = 0; i < callBackList_.size(); i++) {
				CallBackInfo info = (CallBackInfo) callBackList_.get(i);
				if (info.pCallback_ == pCallback) {
					callBackList_.remove(i);
					break;
				}
			}
		} finally {
			lock_.unlock();
		}
		return;
	}
	
  public void dispose(){
        
        lock_.lock();
        try{
            // Set while holding the lock. From here on, the early checks in put, remove and
            // isExist skip the list.
            isExit_ = true;
            
            callBackList_.clear();
            callBackList_ = null;
        }finally{
            lock_.unlock();
        }
    }

}
