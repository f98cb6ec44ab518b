/*
 * Runs tasks on one background thread that owns an Android Looper. requestStart2 starts the thread
 * and blocks until run has built the Handler. After that, execute posts work to that thread, or
 * runs it inline when the caller is already on it, and postToMain posts to the main thread. Until
 * the executor is started, both calls only log a warning.
 */
package com.taldato.bailingvideo.engine.binstack.util;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public class LooperExecutor extends Thread implements Executor {

    // Object used to signal that looper thread has started and Handler instance
    // associated with looper thread has been allocated.
    private final Object lock = new Object();

    private final List<Runnable> pending = new LinkedList<Runnable>();
    private Handler handler = null;
    private Handler mainHandler = null;
    private boolean started = false;
    private long threadId;


    @Override
    public void run() {
        // Looper.prepare must come before new Handler(), because that constructor binds to the
        // current thread's looper.
        Looper.prepare();
        synchronized (lock) {
            handler = new Handler();
            mainHandler = new Handler(Looper.getMainLooper());
            threadId = Thread.currentThread().getId();
            // Wakes requestStart2, which waits on the same lock until handler is non-null.
            lock.notify();
            Logger.logInfoWithTag("LooperExecutor", "Looper thread started. id=="
                    + this.threadId);
        }
        // loop() blocks here and processes posted runnables for as long as the thread lives.
        Looper.loop();
    }


    synchronized public void requestStart2() {
        if (started) {
            return;
        }
        started = true;
        // Cleared so that the wait loop below ends only once run has created the looper thread's
        // handler.
        handler = null;
        start();
        // Wait for Handler allocation.
        synchronized (lock) {
            while (handler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Logger.errorWithTag("LooperExecutor", "Can not start looper thread");
                    started = false;
                }
            }
        }
    }


    @Override
    synchronized public void execute(Runnable runnable) {
        if (!started) {
            Logger.warnWithTag("LooperExecutor", "Running looper executor without calling requestStart()");
            return;
        }
        // On the looper thread the runnable runs at once instead of being queued after the current
        // task.
        if (Thread.currentThread().getId() == threadId) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    // post at main

    synchronized public void postToMain(Runnable runnable) {
        if (!started) {
            Logger.warnWithTag("LooperExecutor", "Running looper executor without calling requestStart()");
            return;
        }
        mainHandler.post(runnable);
    }
}
