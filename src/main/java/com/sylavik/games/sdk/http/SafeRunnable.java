/*
 * Runs the wrapped Runnable and discards any Throwable it throws, so run() itself never throws.
 */
package com.sylavik.games.sdk.http;

public class SafeRunnable implements Runnable{

    Runnable target;

    public SafeRunnable(Runnable runnable){
        target = runnable;
    }

    public void run() {

        try{
            target.run();
        }catch (Throwable e){

        }
    }
}
