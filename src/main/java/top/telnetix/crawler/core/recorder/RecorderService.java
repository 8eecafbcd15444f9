/*
 * Contract for a crawler work queue: push adds crawlers, poll waits up to a timeout for one, and
 * saveBeforeEnd defaults to doing nothing.
 */
package top.telnetix.crawler.core.recorder;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import top.telnetix.crawler.core.entities.Crawler;

public interface RecorderService {
    @Nullable
    Crawler poll(long timeout);

    default void saveBeforeEnd(){}

    void push(List<Crawler> crawlers);
}
