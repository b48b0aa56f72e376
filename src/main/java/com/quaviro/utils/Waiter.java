/*
 * One-shot completion flag with a blocking wait. complete(result) is ignored once completed.
 * complete only sets the flag, so a thread blocked in waiterWait needs a waiterNotifyAll call to
 * wake.
 */
package com.quaviro.utils;

public class Waiter extends OObject {
    public boolean isCompleted = false;

    public Waiter() {}

    public void complete(Object result) {
        if (isCompleted) {
            return;
        }
        set(result);
        complete();
    }

    public void complete() {
        isCompleted = true;
    }

    public void waiterNotifyAll() {
        synchronized(this){
            notifyAll();
        }
    }

    public void waiterWait() {
        if (!isCompleted) {
            synchronized(this){
                // Checked again under the lock so a completion that lands between the first check
                // and wait() does not block.
                if (!isCompleted) {
                    try {
                        wait();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
