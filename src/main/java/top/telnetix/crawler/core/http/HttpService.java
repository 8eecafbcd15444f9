package top.telnetix.crawler.core.http;

import top.telnetix.crawler.core.entities.Crawler;

/**
 * HTTP服务
 */
public interface HttpService {
    /**
     * 请求
     *
     * @param crawler 爬虫实体
     * @return 爬取的结果
     */
    Crawler request(Crawler crawler);
}
