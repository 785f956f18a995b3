/*
 * Wraps one native execution-context handle created in the constructor; a zero handle marks it
 * disposed, so the native destroy runs only once and cancel does nothing afterwards.
 */
package com.zenvitec.mazec;

public class RACExecContext {
    private long mHandle;
    
    public RACExecContext() {
        mHandle = MazecRACLibJNI.createExecContext();
    }
    
    @Override
    protected void finalize() {
        dispose();
    }
    
    public void dispose() {
        if (mHandle != 0) {
            MazecRACLibJNI.destroyExecContext(mHandle);
            mHandle = 0;
        }
    }
    
    public long getHandle() { return mHandle; }    
    
    public void cancel() {
        if (mHandle != 0)
            MazecRACLibJNI.cancelExec(mHandle);
    }
}
