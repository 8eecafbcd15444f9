/*
 * Test helpers for running a real crawl. config builds a configuration that ends quickly from the
 * given seeds, service wraps a config and a handler in an anonymous AbstractCrawlerService, and
 * crawl starts that service and collects every crawler the handler was given.
 */
package top.telnetix.crawler.core;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import top.telnetix.crawler.core.client.AbstractCrawlerService;
import top.telnetix.crawler.core.config.GlobalCrawlerConfig;
import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.handler.ResultHandler;

/**
 * 测试用的调用方：以给定的配置和结果处理器继承AbstractCrawlerService
 */
public class CrawlerTestSupport {

    /**
     * 种子配置，缩短请求间隔和取任务超时，让爬取很快结束
     */
    public static GlobalCrawlerConfig config(Crawler... seeds) {
        GlobalCrawlerConfig config = new GlobalCrawlerConfig();
        // Arrays.asList gives a fixed-size list over the array, so a test has to pass every seed
        // here instead of adding seeds later.
        config.setSeeds(Arrays.asList(seeds));
        config.setTimeIntervalSupplier(() -> 10L);
        config.setGetTaskTimeout(50L);
        return config;
    }

    public static AbstractCrawlerService service(GlobalCrawlerConfig config, ResultHandler handler) {
        return new AbstractCrawlerService() {
            @Override
            public GlobalCrawlerConfig initGlobalCrawlerConfig() {
                return config;
            }

            @Override
            public ResultHandler initResultHandler() {
                return handler;
            }
        };
    }

    /**
     * 运行爬取，返回结果处理器收到的全部爬虫
     */
    public static List<Crawler> crawl(GlobalCrawlerConfig config, ResultHandler handler) {
        // A thread-safe list, because the handler need not run on the test's thread.
        List<Crawler> results = new CopyOnWriteArrayList<>();
        service(config, crawler -> {
            // Records before delegating, so a crawler is kept even when the wrapped handler
            // throws.
            results.add(crawler);
            return handler.process(crawler);
        }).start();
        // Tests read this list right after start() returns.
        return results;
    }
}
