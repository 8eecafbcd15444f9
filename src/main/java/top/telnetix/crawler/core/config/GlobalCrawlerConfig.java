/*
 * Holds the crawl-wide settings: default request parts merged into each seed, the thread counts
 * for the two pools, pacing, the idle-end rule and the seeds themselves. Lombok's @Data generates
 * the getters and setters the service reads. Defaults give 10 request and 20 processing threads, a
 * random 300 to 1000 ms pause between submissions, MERGE for all three strategies, automatic
 * ending when idle, and a poll timeout of 60,000.
 */
package top.telnetix.crawler.core.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.Data;
import okhttp3.logging.HttpLoggingInterceptor;

import org.dromara.hutool.core.util.RandomUtil;

import top.telnetix.crawler.core.constants.BodyMergeStrategy;
import top.telnetix.crawler.core.constants.HeaderMergeStrategy;
import top.telnetix.crawler.core.constants.QueryParameterMergeStrategy;
import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.http.entities.HttpRequestEntity;
import top.telnetix.crawler.core.http.entities.ProxyConfig;
import top.telnetix.crawler.core.http.entities.QueryParameters;
import top.telnetix.crawler.core.http.entities.RequestHeader;
import top.telnetix.crawler.core.http.entities.RequestLine;
import top.telnetix.crawler.core.http.entities.body.HttpBody;

@Data
public class GlobalCrawlerConfig implements HttpRequestEntity {
    /**
     * A null line gives merged crawlers an empty request line, and a null header set is skipped by
     * the header merge.
     */
    private RequestLine requestLine;
    private QueryParameters queryParameters;
    private RequestHeader requestHeader;
    private HttpBody<?> requestBody;
    private Function<Crawler, ProxyConfig> proxyConfigFunction;
    /**
     * http请求最大线程数量
     */
    private int requestThreads = 10;

    /**
     * 处理结果最大线程数量
     */
    private int processingThreads = 20;
    /**
     * 请求间隔时间（毫秒）
     */
    private Supplier<Long> timeIntervalSupplier = () -> RandomUtil.randomLong(300, 1000);

    /**
     * 种子任务
     */
    private List<Crawler> seeds = new ArrayList<>();
    /**
     * 请求头合并策略
     */
    private HeaderMergeStrategy headerStrategy = HeaderMergeStrategy.MERGE;

    /**
     * 请求体合并策略
     */
    private BodyMergeStrategy bodyStrategy = BodyMergeStrategy.MERGE;

    /**
     * 查询参数合并策略
     */
    private QueryParameterMergeStrategy queryParameterMergeStrategy = QueryParameterMergeStrategy.MERGE;

    /**
     * 准许当任务全都跑完之后自动结束
     */
    private Boolean allowEnd = true;
    /**
     * 获取任务的超时时间
     */
    private Long getTaskTimeout = 1000 * 60L;
    /**
     * 日志级别
     */
    private HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BASIC;
}
