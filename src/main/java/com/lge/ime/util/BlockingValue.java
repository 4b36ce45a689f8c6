/*
 * One-shot hand-off of a value between threads: the first setValue stores it and opens the latch,
 * later calls are ignored, and awaitValue waits up to a timeout in milliseconds.
 */
package com.lge.ime.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BlockingValue<E> {

    private final Object lock = new Object();
    private final CountDownLatch latch = new CountDownLatch(1);
    private E value;

    public void setValue(E value) {
        synchronized (lock) {
            if (latch.getCount() > 0) {
                this.value = value;
                latch.countDown();
            }
        }
    }

    public E awaitValue(E valueIfException, long timeout) {
        try {
            if (latch.await(timeout, TimeUnit.MILLISECONDS)) {
                return value;
            }
        } catch (InterruptedException e) {
            // no-op
        }
        // Reached on timeout or interruption alike.
        return valueIfException;
    }
}
