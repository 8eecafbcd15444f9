/*
 * Runs the crawl: seeds from the global config get the shared request defaults, then each crawler
 * is fetched on the request pool and its response handled on the processing pool. Child crawlers
 * returned by the result handler are pushed into the recorder. The main loop polls the recorder
 * and turns each result back into a request task, so the recorder is the queue that links the two
 * pools. The loop returns only when ending is allowed and both pools are idle on two checks in a
 * row.
 */
package top.telnetix.crawler.core.client;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import lombok.extern.slf4j.Slf4j;
import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.io.IoUtil;

import top.telnetix.crawler.core.config.GlobalCrawlerConfig;
import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.handler.ResultHandler;
import top.telnetix.crawler.core.http.HttpService;
import top.telnetix.crawler.core.recorder.RecorderService;

@Slf4j
public abstract class AbstractCrawlerService implements CrawlerService {
    /**
     * Must stay first, because the later initializers call getGlobalCrawlerConfig(), which reads
     * this field. All six run during construction, before any subclass field is assigned, so a
     * subclass's init methods cannot use its own fields.
     */
    private final GlobalCrawlerConfig globalCrawlerConfig = initGlobalCrawlerConfig();
    private final HttpService httpService = initHttpService();
    private final RecorderService recorderService = initRecorderService();
    private final ResultHandler resultHandler = initResultHandler();
    private final ThreadPoolExecutor requestExecutorService = initRequestExecutorService();
    private final ThreadPoolExecutor processingExecutorService = initProcessingExecutorService();

    @Override
    public void start() {
        // Registered before any work starts, so the recorder can save its state whenever the JVM
        // exits.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            log.info("程序准备结束");
            recorderService.saveBeforeEnd();
            log.info("程序结束了");
        }));
        List<Crawler> seeds = globalCrawlerConfig.getSeeds();
        if (CollUtil.isNotEmpty(seeds)) {
            // Equal seeds are merged only once, but the loop below submits every entry of the
            // original list.
            for (Crawler seed : seeds.stream().distinct().toList()) {
                merge(seed);
            }
        }
        for (Crawler crawler : seeds) {
            requestExecutorService.execute(getTask(crawler));
            sleep();
        }
        Boolean allowEnd = globalCrawlerConfig.getAllowEnd();
        boolean lastCheckIdle = false;
        while (true) {
            // When the wait times out, the null result still becomes a task, and that task returns
            // without making a request.
            Crawler crawler = recorderService.poll(globalCrawlerConfig.getGetTaskTimeout());
            requestExecutorService.execute(getTask(crawler));
            if (allowEnd) {
                // 判断请求的线程都没有活干了，处理的线程也没有活干了
                if (requestExecutorService.getActiveCount() == 0 && requestExecutorService.getQueue().isEmpty()
                        && processingExecutorService.getActiveCount() == 0
                        && processingExecutorService.getQueue().isEmpty()) {
                    // 连续两次检查都空闲才结束
                    if (lastCheckIdle) {
                        requestExecutorService.shutdown();
                        processingExecutorService.shutdown();
                        if (!requestExecutorService.isShutdown() && !processingExecutorService.isShutdown()) {
                            // 强制关闭线程池
                            requestExecutorService.shutdownNow();
                            processingExecutorService.shutdownNow();
                        }
                        // 结束程序
                        return;
                    }
                    // One idle check is not enough to stop, since a finishing processing task may
                    // still push new crawlers; the next pass must confirm it.
                    lastCheckIdle = true;
                } else {
                    lastCheckIdle = false;
                }
            }
            sleep();
        }
    }

    private void sleep() {
        try {
            // The supplier is called each time, so a random supplier gives a different pause on
            // every call. An interrupt is rethrown unchecked, which also ends the loop in start().
            Thread.sleep(globalCrawlerConfig.getTimeIntervalSupplier().get());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Runnable getTask(Crawler crawler) {
        // The HTTP request runs on a request-pool thread, and handling is passed to the processing
        // pool, so a slow handler does not hold a request thread.
        return () -> {
            if (crawler == null) {
                return;
            }
            Crawler responseCrawler = httpService.request(crawler);
            processingExecutorService.execute(() -> {
                Crawler resultCrawler;
                try {
                    // If process throws, the finally block still closes the stream and the
                    // exception leaves this task, so nothing from this response is pushed.
                    resultCrawler = resultHandler.process(responseCrawler);
                } finally {
                    // The stream is closed once process returns or throws, so a handler must read
                    // it inside process and not keep it for later.
                    if (responseCrawler instanceof StreamCrawler streamCrawler) {
                        IoUtil.closeQuietly(streamCrawler.getInputStream());
                    }
                }
                // Equal children are dropped before the push, so one response cannot enqueue the
                // same crawler twice.
                if (resultCrawler != null && CollUtil.isNotEmpty(resultCrawler.getCrawlers())) {
                    // 去重后入库
                    recorderService.push(resultCrawler.getCrawlers().stream().distinct().toList());
                }
            });
        };
    }

    @Override
    public GlobalCrawlerConfig getGlobalCrawlerConfig() {
        return globalCrawlerConfig;
    }

    @Override
    public HttpService getHttpService() {
        return httpService;
    }

    @Override
    public RecorderService getRecorderService() {
        return recorderService;
    }

    @Override
    public ResultHandler getResultHandler() {
        return resultHandler;
    }

    @Override
    public ThreadPoolExecutor getRequestExecutorService() {
        return requestExecutorService;
    }

    @Override
    public ThreadPoolExecutor getProcessingExecutorService() {
        return processingExecutorService;
    }
}
