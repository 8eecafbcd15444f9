package top.telnetix.crawler.core.constants;

/**
 * 地址参数合并策略
 */
public enum QueryParameterMergeStrategy {
    /**
     * 不合并
     */
    NONE,
    /**
     * 合并
     */
    MERGE
}
