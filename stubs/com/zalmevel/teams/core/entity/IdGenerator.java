package com.zalmevel.teams.core.entity;

import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's id service: unique increasing longs, starting from the clock so
 * that ids stay unique across restarts.
 */
public interface IdGenerator<T> {
    T generate();

    @Component
    class LongIdGenerator implements IdGenerator<Long> {
        private final AtomicLong last = new AtomicLong(System.currentTimeMillis() * 1000);

        @Override
        public Long generate() {
            return last.incrementAndGet();
        }
    }
}
