/*
 * Unchecked exception for crawl failures; each constructor passes its arguments unchanged to the
 * matching BaseException constructor, so reasons get placeholder formatting.
 */
package top.telnetix.crawler.core.exception;

/**
 * 爬虫异常
 */
public class CrawlerException extends BaseException {
    public CrawlerException() {
        super();
    }

    public CrawlerException(String reason, Object... params) {
        super(reason, params);
    }

    public CrawlerException(String reason, Throwable cause, Object... params) {
        super(reason, cause, params);
    }

    public CrawlerException(Throwable cause) {
        super(cause);
    }
}
