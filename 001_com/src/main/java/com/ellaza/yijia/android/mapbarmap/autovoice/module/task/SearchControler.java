package com.ellaza.yijia.android.mapbarmap.autovoice.module.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.yijia.android.framework.core.module.AsynchTask;

/**
 * Worker thread whose looper runs queued AsynchTasks one at a time, in the order they were sent.
 */
public class SearchControler extends Thread{

	private volatile Handler h;
	private final Object hLock = new Object();
	private Looper loop;
	
    public SearchControler(){
    	
    }

    /**
     * The handler is made inside run(), so calling this right after init() waits until it is ready.
     */
    public void exeAtask(AsynchTask aTask){
    	boolean interrupted = false;
    	synchronized (hLock) {
    		while (h == null) {
    			try {
    				hLock.wait();
    			} catch (InterruptedException e) {
    				interrupted = true;
    			}
    		}
    	}
    	if (interrupted) {
    		Thread.currentThread().interrupt();
    	}
    	Message msg = Message.obtain();
    	msg.obj = aTask;
    	h.sendMessage(msg);
    }
    
    public void init(){
    	start();
    }
    
	/**
	 * Runs a message loop on this thread that starts each queued task.
	 */
	public void run() {
		Looper.prepare();
    	loop = Looper.myLooper();
		super.run();
	    // Built after Looper.prepare so it is bound to this thread's looper.
	    h = new Handler(){
			public void handleMessage(Message msg){
				// Messages with no object are ignored.
				if(msg.obj != null){
					AsynchTask aTask = (AsynchTask)msg.obj;
		        	aTask.start();
		        }
			}
		};	
		synchronized (hLock) {
			hLock.notifyAll();
		}
		Looper.loop();
	}

	/**
	 * Quit Looper handle Messages.
	 */
	public void quit() {
		loop.quit();
	}
    
}
