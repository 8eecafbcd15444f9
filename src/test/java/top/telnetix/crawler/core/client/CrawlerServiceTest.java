package top.telnetix.crawler.core.client;

import static org.junit.jupiter.api.Assertions.*;
import static top.telnetix.crawler.core.CrawlerTestSupport.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import top.telnetix.crawler.core.config.GlobalCrawlerConfig;
import top.telnetix.crawler.core.constants.BodyMergeStrategy;
import top.telnetix.crawler.core.constants.HeaderMergeStrategy;
import top.telnetix.crawler.core.constants.QueryParameterMergeStrategy;
import top.telnetix.crawler.core.constants.RequestMethod;
import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.HtmlCrawler;
import top.telnetix.crawler.core.handler.ResultHandler;
import top.telnetix.crawler.core.http.entities.QueryParameters;
import top.telnetix.crawler.core.http.entities.RequestHeader;
import top.telnetix.crawler.core.http.entities.RequestLine;
import top.telnetix.crawler.core.http.entities.body.FormBody;
import top.telnetix.crawler.core.recorder.RecorderService;

class CrawlerServiceTest {

    private final MockWebServer server = new MockWebServer();

    @AfterEach
    void tearDown() throws Exception {
        server.shutdown();
    }

    private MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html").setBody(body);
    }

    @Test
    void startRequestsSeedsAndDeduplicatedChildrenThenEnds() throws Exception {
        server.enqueue(html("<title>seed</title>"));
        server.enqueue(html("<title>child</title>"));
        String seedUrl = server.url("/seed").toString(), childUrl = server.url("/child").toString();
        List<Crawler> results = crawl(config(new Crawler(seedUrl)), crawler -> {
            if (crawler.getUrl().equals(seedUrl)) {
                crawler.addCrawler(new Crawler(childUrl));
                crawler.addCrawler(new Crawler(childUrl));
            }
            return crawler;
        });
        assertEquals(2, server.getRequestCount());
        assertEquals(Set.of("seed", "child"), Set.of(((HtmlCrawler) results.get(0)).getDocument().title(),
                ((HtmlCrawler) results.get(1)).getDocument().title()));
    }

    @Test
    void callersOwnRecorderReceivesAndHandsOnChildren() throws Exception {
        server.enqueue(html(""));
        server.enqueue(html(""));
        String childUrl = server.url("/child").toString();
        Set<String> pushed = ConcurrentHashMap.newKeySet();
        GlobalCrawlerConfig config = config(new Crawler(server.url("/seed").toString()));
        ResultHandler handler = crawler -> {
            crawler.addCrawler(new Crawler(childUrl));
            return crawler;
        };
        new AbstractCrawlerService() {
            @Override
            public GlobalCrawlerConfig initGlobalCrawlerConfig() {
                return config;
            }

            @Override
            public ResultHandler initResultHandler() {
                return handler;
            }

            @Override
            public RecorderService initRecorderService() {
                return new RecorderService() {
                    private final LinkedBlockingQueue<Crawler> queue = new LinkedBlockingQueue<>();

                    @Override
                    public Crawler poll(long timeout) {
                        try {
                            return queue.poll(timeout, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            return null;
                        }
                    }

                    @Override
                    public void push(List<Crawler> crawlers) {
                        crawlers.stream().filter(crawler -> pushed.add(crawler.getId())).forEach(queue::offer);
                    }
                };
            }
        }.start();
        assertEquals(Set.of(childUrl), pushed);
        assertEquals("/seed", server.takeRequest().getPath());
        assertEquals("/child", server.takeRequest().getPath());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    void mergeFillsSeedFromConfig() {
        GlobalCrawlerConfig config = config();
        config.setRequestLine(new RequestLine(RequestMethod.POST));
        RequestHeader header = new RequestHeader();
        header.addHeader("A", "global");
        header.addHeader("B", "global");
        config.setRequestHeader(header);
        QueryParameters parameters = new QueryParameters();
        parameters.addParam("q", "global");
        parameters.addParam("p", "global");
        config.setQueryParameters(parameters);
        FormBody body = new FormBody();
        body.getData().put("f", "global");
        body.getData().put("g", "global");
        config.setRequestBody(body);

        Crawler seed = new Crawler("x");
        seed.setRequestHeader(new RequestHeader());
        seed.getRequestHeader().addHeader("A", "own");
        seed.setQueryParameters(new QueryParameters());
        seed.getQueryParameters().addParam("q", "own");
        FormBody seedBody = new FormBody();
        seedBody.getData().put("f", "own");
        seedBody.getData().put("h", "own");
        seed.setRequestBody(seedBody);
        Crawler lineOwner = new Crawler("y");
        lineOwner.setRequestLine(new RequestLine(RequestMethod.PUT));

        CrawlerService service = service(config, crawler -> crawler);
        service.merge(seed);
        service.merge(lineOwner);

        assertEquals(RequestMethod.POST, seed.getRequestLine().method());
        assertEquals(RequestMethod.PUT, lineOwner.getRequestLine().method());
        assertEquals("own", seed.getRequestHeader().getHeader("A"));
        assertEquals("global", seed.getRequestHeader().getHeader("B"));
        assertEquals("own", seed.getQueryParameters().getParam("q"));
        assertEquals("global", seed.getQueryParameters().getParam("p"));
        assertEquals(Map.of("f", "global", "g", "global", "h", "own"), seedBody.getData());
        // 没有自己查询参数的爬虫直接使用全局查询参数
        assertSame(parameters, lineOwner.getQueryParameters());
    }

    @Test
    void headerStrategiesDecideWhoseHeadersStay() {
        RequestHeader global = new RequestHeader();
        global.addHeader("G", "global");
        CrawlerService service = service(config(), crawler -> crawler);
        for (HeaderMergeStrategy strategy : HeaderMergeStrategy.values()) {
            Crawler withOwn = new Crawler("x");
            withOwn.setRequestHeader(new RequestHeader());
            withOwn.getRequestHeader().addHeader("O", "own");
            Crawler withNone = new Crawler("y");
            service.mergeHeader(withOwn, global, strategy);
            service.mergeHeader(withNone, global, strategy);
            String own = withOwn.getRequestHeader().getHeader("O"), added = withOwn.getRequestHeader().getHeader("G");
            String toEmpty = withNone.getRequestHeader().getHeader("G");
            switch (strategy) {
                case NONE -> assertArrayEquals(new String[]{"own", null, null}, new String[]{own, added, toEmpty});
                case MERGE -> assertArrayEquals(new String[]{"own", "global", "global"}, new String[]{own, added, toEmpty});
                case REPLACE -> assertArrayEquals(new String[]{null, "global", "global"}, new String[]{own, added, toEmpty});
                case AUTO_SELECT -> assertArrayEquals(new String[]{"own", null, "global"}, new String[]{own, added, toEmpty});
            }
        }
    }

    @Test
    void noneStrategiesLeaveBodyAndParametersAlone() {
        GlobalCrawlerConfig config = config();
        config.setBodyStrategy(BodyMergeStrategy.NONE);
        config.setQueryParameterMergeStrategy(QueryParameterMergeStrategy.NONE);
        FormBody body = new FormBody();
        body.getData().put("f", "global");
        config.setRequestBody(body);
        config.setQueryParameters(new QueryParameters());
        Crawler seed = new Crawler("x");
        seed.setRequestBody(new FormBody());
        service(config, crawler -> crawler).merge(seed);
        assertTrue(seed.getRequestBody().getData().isEmpty());
        assertNull(seed.getQueryParameters());
    }
}
