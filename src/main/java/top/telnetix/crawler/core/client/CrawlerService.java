/*
 * Defines the parts a crawler service is built from and gives defaults for most of them: an
 * OkHttp-based HTTP service, a default recorder, and two thread pools sized from the global
 * config. Implementations supply the config and the result handler and expose each part through a
 * getter. The default init methods read the config through getGlobalCrawlerConfig(), so that
 * getter must already return it when they run. merge and its helpers copy the config's request
 * defaults into a crawler according to the configured strategies.
 */
package top.telnetix.crawler.core.client;

import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import org.dromara.hutool.core.thread.ExecutorBuilder;
import org.dromara.hutool.core.thread.NamedThreadFactory;
import org.jetbrains.annotations.NotNull;

import top.telnetix.crawler.core.config.GlobalCrawlerConfig;
import top.telnetix.crawler.core.constants.BodyMergeStrategy;
import top.telnetix.crawler.core.constants.HeaderMergeStrategy;
import top.telnetix.crawler.core.constants.QueryParameterMergeStrategy;
import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.handler.ResultHandler;
import top.telnetix.crawler.core.http.HttpService;
import top.telnetix.crawler.core.http.OkHttpService;
import top.telnetix.crawler.core.http.entities.QueryParameters;
import top.telnetix.crawler.core.http.entities.RequestHeader;
import top.telnetix.crawler.core.http.entities.RequestLine;
import top.telnetix.crawler.core.http.entities.body.HttpBody;
import top.telnetix.crawler.core.recorder.RecorderService;
import top.telnetix.crawler.core.recorder.impl.DefaultRecorderService;

public interface CrawlerService {

    @NotNull
    RecorderService getRecorderService();

    @NotNull
    GlobalCrawlerConfig initGlobalCrawlerConfig();

    @NotNull
    default HttpService initHttpService() {
        return new OkHttpService(getGlobalCrawlerConfig());
    }
    @NotNull
    HttpService getHttpService();

    @NotNull
    default RecorderService initRecorderService() {
        return new DefaultRecorderService();
    }
    @NotNull
    GlobalCrawlerConfig getGlobalCrawlerConfig();

    @NotNull
    ResultHandler initResultHandler();
    @NotNull
    ResultHandler getResultHandler();

    @NotNull
    default ThreadPoolExecutor initRequestExecutorService() {
        // Core size is half the configured count, rounded down: the default 10 request threads
        // give 5 core and 10 maximum, and a count of 1 gives 0 core. A ThreadPoolExecutor starts
        // threads past the core size only when its work queue rejects a task.
        return ExecutorBuilder.of()
                // 根据配置的请求线程数的核心线程池和最大线程池
                .setCorePoolSize(getGlobalCrawlerConfig().getRequestThreads() / 2)
                .setMaxPoolSize(getGlobalCrawlerConfig().getRequestThreads())
                .setThreadFactory(new NamedThreadFactory("crawler-http-thread-pool", false))
                .build();
    }
    @NotNull
    ThreadPoolExecutor getRequestExecutorService();

    @NotNull
    default ThreadPoolExecutor initProcessingExecutorService() {
        // Same halving rule: the default 20 processing threads give 10 core and 20 maximum.
        return ExecutorBuilder.of()
                // 根据配置的处理线程数的核心线程池和最大线程池
                .setCorePoolSize(getGlobalCrawlerConfig().getProcessingThreads() / 2)
                .setMaxPoolSize(getGlobalCrawlerConfig().getProcessingThreads())
                .setThreadFactory(new NamedThreadFactory("crawler-processing-thread-pool", false))
                .build();
    }

    @NotNull
    ThreadPoolExecutor getProcessingExecutorService();


    @NotNull
    Runnable getTask(Crawler crawler);


    void start();


    /**
     * Changes the crawler in place before its first request, filling its request line, headers,
     * body and query parameters from the config in that order.
     */
    default void merge(Crawler crawler) {
        GlobalCrawlerConfig globalConfig = getGlobalCrawlerConfig();
        mergeLine(crawler, globalConfig.getRequestLine());
        mergeHeader(crawler, globalConfig.getRequestHeader(), globalConfig.getHeaderStrategy());
        mergeBody(crawler, globalConfig.getRequestBody(), globalConfig.getBodyStrategy());
        mergeQueryParameters(crawler, globalConfig.getQueryParameters(), globalConfig.getQueryParameterMergeStrategy());

    }

    default void mergeLine(Crawler crawler, RequestLine requestLine) {
        // Only a crawler without its own line is filled, using the config's line or an empty one,
        // so each merged crawler ends with a non-null line.
        if (crawler.getRequestLine() == null) {
            crawler.setRequestLine(Objects.requireNonNullElseGet(requestLine, RequestLine::new));
        }
    }

    default void mergeHeader(Crawler crawler, RequestHeader requestHeader, HeaderMergeStrategy headerStrategy) {
        if (requestHeader == null) {
            return;
        }
        RequestHeader dist = crawler.getRequestHeader();
        if (dist == null) {
            dist = new RequestHeader();
            crawler.setRequestHeader(dist);
        }
        // A null strategy makes this switch throw NullPointerException. MERGE adds the config's
        // headers to the crawler's own. REPLACE swaps in a fresh object that holds only the
        // config's headers. AUTO_SELECT uses the config's headers only when the crawler has none.
        switch (headerStrategy) {
            case MERGE -> dist.mergeHeader(requestHeader);
            case REPLACE -> {
                dist = new RequestHeader();
                dist.mergeHeader(requestHeader);
                crawler.setRequestHeader(dist);
            }
            case AUTO_SELECT -> {
                if (dist.isEmpty()) {
                    dist.mergeHeader(requestHeader);
                }
            }
        }
    }

    default void mergeBody(Crawler crawler, HttpBody<?> httpBody, BodyMergeStrategy bodyStrategy) {
        // Only MERGE acts, and only on a crawler that already has a body; a crawler without one
        // stays without a body, unlike query parameters below.
        if (BodyMergeStrategy.MERGE.equals(bodyStrategy)) {
            HttpBody<?> requestBody = crawler.getRequestBody();
            if (requestBody != null) {
                requestBody.merge(httpBody);
            }
        }
    }

    default void mergeQueryParameters(Crawler crawler, QueryParameters queryParameters, QueryParameterMergeStrategy queryParameterMergeStrategy) {
        if (QueryParameterMergeStrategy.MERGE.equals(queryParameterMergeStrategy)) {
            if (crawler.getQueryParameters() != null) {
                crawler.getQueryParameters().merge(queryParameters);
            } else {
                // The config's own object is assigned, so every crawler filled this way shares it,
                // and a later merge into any of their parameters changes it for all of them.
                crawler.setQueryParameters(queryParameters);
            }
        }
    }
}
