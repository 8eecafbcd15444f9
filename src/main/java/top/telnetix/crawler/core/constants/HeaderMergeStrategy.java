package top.telnetix.crawler.core.constants;

/**
 * 请求头合并策略
 */
public enum HeaderMergeStrategy {
    /**
     * 不进请求头合并
     */
    NONE,
    /**
     * 合并请求头
     */
    MERGE,
    /**
     * 自动选择保留哪个
     */
    AUTO_SELECT,
    /**
     * 使用第二个请求头替换第一个
     */
    REPLACE
}
