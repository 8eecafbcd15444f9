package top.telnetix.crawler.core.handler;

import top.telnetix.crawler.core.entities.Crawler;

/**
 * 结果处理器
 */
public interface ResultHandler {
    /**
     * 处理爬虫结果
     * @return 爬虫
     */
    Crawler process(Crawler crawler);

}
