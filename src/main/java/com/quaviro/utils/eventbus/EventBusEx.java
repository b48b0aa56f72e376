/*
 * Holds one process-wide pair of Guava buses, a synchronous EventBus and an AsyncEventBus on a
 * cached thread pool, each created on first use with double-checked locking on the class. The
 * register methods subscribe a component to one bus and record it in a shared list. The unregister
 * methods remove it from both the list and the bus.
 */
package com.quaviro.utils.eventbus;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class EventBusEx {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static EventBusEx mInstance;

	public static EventBusEx getInstance(){
		if (null == mInstance) {
			synchronized (EventBusEx.class){
				if (null == mInstance) {
					mInstance = new EventBusEx();
				}
			}
		}
		return mInstance;
	}

	private EventBus mEventBus;
	/**
	 * Its subscribers run on pool threads, so handlers may run at the same time as the posting
	 * thread.
	 */
	private AsyncEventBus mAsyncEventBus;

	public EventBus getEventBus(){
		if (null == mEventBus) {
			synchronized (EventBusEx.class){
				if (null == mEventBus) {
					mEventBus = new EventBus();
				}
			}
		}
		return mEventBus;
	}
	public AsyncEventBus getAsyncEventBus(){
		if (null == mAsyncEventBus) {
			synchronized (EventBusEx.class){
				if (null == mAsyncEventBus) {
					mAsyncEventBus = new AsyncEventBus(Executors.newCachedThreadPool());
				}
			}
		}
		return mAsyncEventBus;
	}

	/**
	 * Both buses record into this one list, so isRegistered cannot tell which bus a component is
	 * on. Registering the same component twice adds it twice.
	 */
	protected List registeredList = new ArrayList();

	/**
	 * 请确保component拥有@Subscribe的method!!!
	 *
	 * @param component
	 */
	public void registerEventBus(Object component){
		getEventBus().register(component);
		registeredList.add(component);
	}
	public void unregisterEventBus(Object component){
		try {
			// The list entry is removed before the bus call. Any exception from the bus is
			// ignored, for example Guava's IllegalArgumentException for a component that is not
			// registered.
			registeredList.remove(component);
			getEventBus().unregister(component);
		} catch (Exception e){
		}
	}
	public void registerAsyncEventBus(Object component){
		getAsyncEventBus().register(component);
		registeredList.add(component);
	}
	public void unregisterAsyncEventBus(Object component){
		try {
			registeredList.remove(component);
			getAsyncEventBus().unregister(component);
		} catch (Exception e){
		}
	}

	public boolean isRegistered(Object component){
		return registeredList.contains(component);
	}
}
