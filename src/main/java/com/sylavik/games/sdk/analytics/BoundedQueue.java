/*
 * Fixed-capacity blocking queue whose offer evicts the head when full, so with capacity 20 the
 * 21st offer drops the first.
 */
package com.sylavik.games.sdk.analytics;

import java.util.concurrent.LinkedBlockingQueue;

public class BoundedQueue<T> extends LinkedBlockingQueue<T> {

    public BoundedQueue(int capacity) {
        super(capacity);
    }

    @Override
    public boolean offer(T t) {
        //队列已满时丢弃最早的元素
        if (remainingCapacity() <= 0) {
            poll();
        }
        return super.offer(t);
    }
}
