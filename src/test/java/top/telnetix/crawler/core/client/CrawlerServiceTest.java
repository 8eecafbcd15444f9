/*
 * Tests the crawl service end to end against a local MockWebServer, and its merge methods called
 * directly. Crawls go through CrawlerTestSupport, which records each crawler the handler sees.
 * server.enqueue queues one canned response per expected request, and takeRequest returns requests
 * in arrival order. Merge tests build a GlobalCrawlerConfig and seeds by hand, then check which
 * values each seed keeps after merge or mergeHeader. Each test gets a new server that is shut down
 * after it.
 */
package top.telnetix.crawler.core.client;

import static org.junit.jupiter.api.Assertions.*;
import static top.telnetix.crawler.core.CrawlerTestSupport.*;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.dromara.hutool.core.io.IoUtil;
import org.dromara.hutool.core.xml.XmlUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import top.telnetix.crawler.core.config.GlobalCrawlerConfig;
import top.telnetix.crawler.core.constants.BodyMergeStrategy;
import top.telnetix.crawler.core.constants.HeaderMergeStrategy;
import top.telnetix.crawler.core.constants.QueryParameterMergeStrategy;
import top.telnetix.crawler.core.constants.RequestMethod;
import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.HtmlCrawler;
import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.handler.ResultHandler;
import top.telnetix.crawler.core.http.entities.QueryParameters;
import top.telnetix.crawler.core.http.entities.RequestHeader;
import top.telnetix.crawler.core.http.entities.RequestLine;
import top.telnetix.crawler.core.http.entities.body.FormBody;
import top.telnetix.crawler.core.http.entities.body.JsonBody;
import top.telnetix.crawler.core.http.entities.body.XmlBody;
import top.telnetix.crawler.core.recorder.RecorderService;
import top.telnetix.crawler.core.recorder.impl.DefaultRecorderService;
import top.telnetix.crawler.core.utils.JsonUtil;

class CrawlerServiceTest {

    /**
     * JUnit makes a new test instance per method by default, so every test has its own server and
     * its own queued responses.
     */
    private final MockWebServer server = new MockWebServer();

    @AfterEach
    void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A text/html Content-Type is what makes the service return an HtmlCrawler, which the casts
     * below rely on.
     */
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
        // Two requests are the seed plus one child, so the second addCrawler with the same URL was
        // dropped.
        assertEquals(2, server.getRequestCount());
        // Compared as a set, so the test does not depend on the order in which results arrive.
        assertEquals(Set.of("seed", "child"), Set.of(((HtmlCrawler) results.get(0)).getDocument().title(),
                ((HtmlCrawler) results.get(1)).getDocument().title()));
    }

    @Test
    void callersOwnRecorderReceivesAndHandsOnChildren() throws Exception {
        server.enqueue(html(""));
        server.enqueue(html(""));
        String childUrl = server.url("/child").toString();
        List<String> pushed = new CopyOnWriteArrayList<>();
        GlobalCrawlerConfig config = config(new Crawler(server.url("/seed").toString()));
        ResultHandler handler = crawler -> {
            // The handler runs for the child as well and adds the child URL again; that second
            // push reaches the recorder, but no third request follows.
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
                return new DefaultRecorderService() {
                    @Override
                    public void push(List<Crawler> crawlers) {
                        // Compared with the URL below, so a crawler built from a URL has that URL
                        // as its id.
                        crawlers.forEach(crawler -> pushed.add(crawler.getId()));
                        super.push(crawlers);
                    }
                };
            }
        }.start();
        // One push per handled page: the seed's handler and the child's handler each add the child
        // URL once.
        assertEquals(List.of(childUrl, childUrl), pushed);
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

        // The seed had no request line, so it takes POST from the config; lineOwner keeps its own
        // PUT.
        assertEquals(RequestMethod.POST, seed.getRequestLine().method());
        assertEquals(RequestMethod.PUT, lineOwner.getRequestLine().method());
        // Headers and parameters keep the seed's value on a clash (A, q) and get the missing keys
        // from the config (B, p).
        assertEquals("own", seed.getRequestHeader().getHeader("A"));
        assertEquals("global", seed.getRequestHeader().getHeader("B"));
        assertEquals("own", seed.getQueryParameters().getParam("q"));
        assertEquals("global", seed.getQueryParameters().getParam("p"));
        // The body goes the other way on a clash: f becomes global, g is added and h stays. The
        // map checked is seedBody itself, so merge changed the seed's own body in place.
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
            // NONE leaves both as they were; MERGE adds G to both; REPLACE swaps the crawler's
            // headers for the global ones; AUTO_SELECT keeps a crawler's own headers whole and
            // uses the global ones only when it has none.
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

    @Test
    void handlerFollowsLinksOfASeedWithoutHeaders() throws Exception {
        server.enqueue(html("<a href=\"/second\">second</a>"));
        server.enqueue(html("<title>second</title>"));
        String firstUrl = server.url("/first").toString();
        // The handler runs on both pages; the second has no links, so it adds nothing and the
        // crawl ends.
        List<Crawler> results = crawl(config(new Crawler(firstUrl)), crawler -> {
            ((HtmlCrawler) crawler).addSeeds(((HtmlCrawler) crawler).getAllUrl(true));
            return crawler;
        });
        assertEquals(2, server.getRequestCount());
        assertEquals("/first", server.takeRequest().getPath());
        RecordedRequest second = server.takeRequest();
        assertEquals("/second", second.getPath());
        // The child is sent with the parent's URL as its Referer.
        assertEquals(firstUrl, second.getHeader("Referer"));
        // Seeds are depth 1, so the followed link is depth 2; index 1 is the second page, since
        // its link exists only after the first page was handled.
        assertEquals(2, results.get(1).getDepth());
    }

    @Test
    void seedBodyIsSentWhenTheConfigHasNone() throws Exception {
        server.enqueue(new MockResponse());
        Crawler seed = new Crawler(server.url("/form").toString());
        seed.setRequestLine(new RequestLine(RequestMethod.POST));
        FormBody body = new FormBody();
        body.getData().put("k", "v");
        seed.setRequestBody(body);
        crawl(config(seed), crawler -> crawler);
        assertEquals("k=v", server.takeRequest().getBody().readUtf8());
    }

    @Test
    void handlerReadsAStreamResponse() {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png)));
        List<byte[]> read = new CopyOnWriteArrayList<>();
        crawl(config(new Crawler(server.url("/image.png").toString())), crawler -> {
            read.add(IoUtil.readBytes(((StreamCrawler) crawler).getInputStream()));
            return crawler;
        });
        assertArrayEquals(png, read.getFirst());
    }

    @Test
    void streamIsClosedWhenTheHandlerThrows() {
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody("png"));
        List<InputStream> streams = new CopyOnWriteArrayList<>();
        crawl(config(new Crawler(server.url("/image.png").toString())), crawler -> {
            streams.add(((StreamCrawler) crawler).getInputStream());
            throw new IllegalStateException("handler failed");
        });
        assertThrows(IOException.class, () -> streams.getFirst().read());
    }

    @Test
    void jsonAndXmlBodiesMergeIntoTheSentString() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        JsonBody json = new JsonBody(), globalJson = new JsonBody();
        json.setBodyStr("{\"own\":1,\"shared\":1}");
        globalJson.setBodyStr("{\"global\":2,\"shared\":2}");
        XmlBody xml = new XmlBody(), globalXml = new XmlBody();
        xml.setBodyStr("<request><own>1</own></request>");
        globalXml.setBodyStr("<config><global>2</global></config>");
        Crawler jsonSeed = new Crawler(server.url("/json").toString()), xmlSeed = new Crawler(server.url("/xml").toString());
        jsonSeed.setRequestBody(json);
        xmlSeed.setRequestBody(xml);
        GlobalCrawlerConfig config = config();
        config.setRequestLine(new RequestLine(RequestMethod.POST));
        CrawlerService service = service(config, crawler -> crawler);
        config.setRequestBody(globalJson);
        service.merge(jsonSeed);
        config.setRequestBody(globalXml);
        service.merge(xmlSeed);
        // getHttpService().request sends each seed directly without the crawl loop, so the JSON
        // request arrives first.
        service.getHttpService().request(jsonSeed);
        service.getHttpService().request(xmlSeed);
        // JSON keys merge like form fields: the global shared=2 overwrites the seed's shared=1,
        // and global is added.
        assertEquals(Map.of("own", 1, "shared", 2, "global", 2), JsonUtil.parse(server.takeRequest().getBody().readUtf8(), Map.class));
        String sentXml = server.takeRequest().getBody().readUtf8();
        // XML child elements merge as strings, while the root keeps the seed's tag, request, and
        // not the config's root.
        assertEquals(Map.of("own", "1", "global", "2"), XmlUtil.xmlToMap(sentXml));
        assertEquals("request", XmlUtil.getRootElement(XmlUtil.parseXml(sentXml)).getTagName());
    }
}
