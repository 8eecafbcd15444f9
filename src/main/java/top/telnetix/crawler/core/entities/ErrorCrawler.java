package top.telnetix.crawler.core.entities;

/**
 * 错误爬虫
 * bean与顶级爬虫完全一致
 * 可以理解这是一个空壳
 */
public class ErrorCrawler extends Crawler {
}
