/*
 * Keeps an in-memory work queue that accepts each crawler id once. push records each new id in a
 * map and enqueues its crawler, and poll hands crawlers out in insertion order. Ids are never
 * removed, so a repeated id is dropped even after its crawler was polled.
 */
package top.telnetix.crawler.core.recorder.impl;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dromara.hutool.core.collection.CollUtil;
import org.jetbrains.annotations.Nullable;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.recorder.RecorderService;

public class DefaultRecorderService implements RecorderService {

    private final LinkedBlockingQueue<Crawler> queue = new LinkedBlockingQueue<>();

    private final ConcurrentHashMap<String, Crawler> map = new ConcurrentHashMap<>();

    @Override
    public @Nullable Crawler poll(long timeout) {
        try {
            // The timeout is in milliseconds. Null means the wait timed out or was interrupted;
            // an interrupt stays set on the thread, so the caller can stop.
            return queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public void push(List<Crawler> crawlers) {
        if (CollUtil.isNotEmpty(crawlers)) {
            for (Crawler crawler : crawlers) {
                // 过滤
                String id = crawler.getIdSupplier().get();
                // The lock makes the check, put and offer one step, so two threads pushing the
                // same id cannot both enqueue it.
                synchronized (this) {
                    if (map.get(id) == null) {
                        map.put(id, crawler);
                        queue.offer(crawler);
                        System.out.println();
                    }
                }
            }
        }
    }
}
