package top.telnetix.crawler.core.constants;

/**
 * 请求体合并策略
 */
public enum BodyMergeStrategy {
    /**
     * 不进行合并
     */
    NONE,
    /**
     * 合并
     */
    MERGE


}
