/*
 * Tests OkHttpService.request alone against a MockWebServer. It checks how a Crawler's URL,
 * method, parameters, headers and each body type become the sent request, which crawler subtype a
 * response becomes by its Content-Type, that failures come back as an ErrorCrawler and are not
 * thrown, and proxy authentication. The send helper queues an empty response, makes one request
 * and returns what the server recorded. Each test gets its own server, shut down afterwards, and
 * its own service built from a default config.
 */
package top.telnetix.crawler.core.http;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.telnetix.crawler.core.config.GlobalCrawlerConfig;
import top.telnetix.crawler.core.constants.RequestMethod;
import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.ErrorCrawler;
import top.telnetix.crawler.core.entities.HtmlCrawler;
import top.telnetix.crawler.core.entities.JsonCrawler;
import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.entities.TextCrawler;
import top.telnetix.crawler.core.entities.XmlCrawler;
import top.telnetix.crawler.core.http.entities.ProxyConfig;
import top.telnetix.crawler.core.http.entities.QueryParameters;
import top.telnetix.crawler.core.http.entities.RequestHeader;
import top.telnetix.crawler.core.http.entities.RequestLine;
import top.telnetix.crawler.core.http.entities.body.FormBody;
import top.telnetix.crawler.core.http.entities.body.HttpBody;
import top.telnetix.crawler.core.http.entities.body.JsonBody;
import top.telnetix.crawler.core.http.entities.body.MultipartBody;
import top.telnetix.crawler.core.http.entities.body.MultipartFileItem;
import top.telnetix.crawler.core.http.entities.body.MultipartItemValueType;
import top.telnetix.crawler.core.http.entities.body.MultipartStringItem;
import top.telnetix.crawler.core.http.entities.body.XmlBody;

class OkHttpServiceTest {

    private final MockWebServer server = new MockWebServer();
    private final OkHttpService httpService = new OkHttpService(new GlobalCrawlerConfig());

    @AfterEach
    void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Every request goes to /p on the mock server; a null body is allowed.
     */
    private Crawler crawler(RequestMethod method, HttpBody<?> body) {
        Crawler crawler = new Crawler(server.url("/p").toString());
        crawler.setRequestLine(new RequestLine(method));
        crawler.setRequestBody(body);
        return crawler;
    }

    private RecordedRequest send(Crawler crawler) throws Exception {
        server.enqueue(new MockResponse());
        httpService.request(crawler);
        return server.takeRequest();
    }

    @Test
    void requestAddsSchemaQueryParametersAndHeaders() throws Exception {
        // The URL has no scheme, yet the request reaches the server, so one is added before
        // sending.
        Crawler crawler = new Crawler(server.getHostName() + ":" + server.getPort() + "/p?a=1");
        crawler.setQueryParameters(new QueryParameters());
        crawler.getQueryParameters().addParam("b", "x y");
        crawler.setRequestHeader(new RequestHeader());
        crawler.getRequestHeader().addHeader("X-Test", "yes");
        RecordedRequest request = send(crawler);
        assertEquals("GET", request.getMethod());
        // The existing query a=1 stays first and b is appended, with its space encoded as %20.
        assertEquals("/p?a=1&b=x%20y", request.getPath());
        assertEquals("yes", request.getHeader("X-Test"));
    }

    @Test
    void requestSendsEveryMethod() throws Exception {
        for (RequestMethod method : RequestMethod.values()) {
            // Each RequestMethod's name is the exact HTTP method sent, even for methods given no
            // body.
            assertEquals(method.name(), send(crawler(method, null)).getMethod());
        }
    }

    @Test
    void requestSendsEachBodyKind(@TempDir Path dir) throws Exception {
        FormBody form = new FormBody();
        form.getData().put("k", "v");
        RecordedRequest request = send(crawler(RequestMethod.POST, form));
        assertEquals("k=v", request.getBody().readUtf8());
        // Only the start is checked, since a charset parameter may follow the type.
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));

        MultipartBody multipart = new MultipartBody();
        MultipartStringItem text = new MultipartStringItem();
        text.value = "hello";
        multipart.addParam("text", text);
        MultipartFileItem file = new MultipartFileItem();
        file.value = Files.writeString(dir.resolve("a.txt"), "file content").toFile();
        multipart.addParam("file", file);
        String sent = send(crawler(RequestMethod.PUT, multipart)).getBody().readUtf8();
        // A string item is sent under its name; a file item also carries the file name and its
        // content.
        assertTrue(sent.contains("name=\"text\"") && sent.contains("hello"));
        assertTrue(sent.contains("name=\"file\"; filename=\"a.txt\"") && sent.contains("file content"));

        JsonBody json = new JsonBody();
        json.setBodyStr("{\"a\":1}");
        request = send(crawler(RequestMethod.PATCH, json));
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        // JSON and XML bodies are sent as the given string, with a utf-8 charset added to their
        // type.
        assertEquals("application/json;charset=utf-8", request.getHeader("Content-Type"));

        XmlBody xml = new XmlBody();
        xml.setBodyStr("<a>1</a>");
        request = send(crawler(RequestMethod.DELETE, xml));
        assertEquals("<a>1</a>", request.getBody().readUtf8());
        assertEquals("application/xml;charset=utf-8", request.getHeader("Content-Type"));

        // OkHttp rejects a POST without a body, so a POST given none is sent with an empty form
        // body.
        request = send(crawler(RequestMethod.POST, null));
        assertEquals(0, request.getBodySize());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    void requestThatCannotBeBuiltOrSentEndsInErrorCrawler() throws Exception {
        assertInstanceOf(ErrorCrawler.class, httpService.request(new Crawler("http://")));
        HttpBody<?> unknownBody = () -> "text/plain";
        assertInstanceOf(ErrorCrawler.class, httpService.request(crawler(RequestMethod.POST, unknownBody)));
        MultipartBody multipart = new MultipartBody();
        multipart.addParam("n", (MultipartItemValueType<Integer>) () -> 1);
        assertInstanceOf(ErrorCrawler.class, httpService.request(crawler(RequestMethod.POST, multipart)));
        assertEquals(0, server.getRequestCount());

        Crawler unreachable = crawler(RequestMethod.GET, null);
        // Shutting the server down makes the next GET fail in sending; the returned ErrorCrawler
        // still holds the crawler's URL.
        server.shutdown();
        ErrorCrawler error = assertInstanceOf(ErrorCrawler.class, httpService.request(unreachable));
        assertEquals(unreachable.getUrl(), error.getUrl());
    }

    @Test
    void responseBecomesTypedCrawlerByContentType() {
        Map<String, Class<?>> types = Map.of(
                "text/html; charset=utf-8", HtmlCrawler.class,
                "application/json", JsonCrawler.class,
                "application/xml", XmlCrawler.class,
                "text/plain", TextCrawler.class,
                "application/javascript", TextCrawler.class,
                "application/ld+json", StreamCrawler.class,
                "image/png", StreamCrawler.class);
        // A charset parameter still counts as HTML, application/javascript counts as text, and
        // application/ld+json is not taken as JSON and stays a plain StreamCrawler.
        types.forEach((contentType, type) -> {
            server.enqueue(new MockResponse().setResponseCode(201).setHeader("Content-Type", contentType).setBody("x"));
            Crawler response = httpService.request(crawler(RequestMethod.GET, null));
            assertEquals(type, response.getClass(), contentType);
            // Every typed result is also a StreamCrawler, with status 201, the raw Content-Type,
            // and length 1 for the one-byte body.
            assertEquals(201, ((StreamCrawler) response).getResponseCode());
            assertEquals(contentType, ((StreamCrawler) response).getContentType());
            assertEquals(1L, ((StreamCrawler) response).getContentLength());
        });
    }

    @Test
    void typedCrawlersReadTheirContent() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"a\":[1,2]}"));
        JsonCrawler json = (JsonCrawler) httpService.request(crawler(RequestMethod.GET, null));
        assertEquals(Map.of("a", java.util.List.of(1, 2)), json.jsonToObject(Map.class));
        // With or without an explicit UTF-8 charset, jsonToObject gives the same map, numbers
        // coming back as Integers.
        assertEquals(Map.of("a", java.util.List.of(1, 2)), json.jsonToObject(Map.class, Charset.forName("UTF-8")));

        server.enqueue(new MockResponse().setHeader("Content-Type", "application/xml").setBody("<r><a>1</a><b>2</b></r>"));
        XmlCrawler xml = (XmlCrawler) httpService.request(crawler(RequestMethod.GET, null));
        // Child elements of the root become map entries with string values.
        assertEquals(Map.of("a", "1", "b", "2"), xml.xmlToMap());

        Charset gbk = Charset.forName("GBK");
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain")
                .setBody(new okio.Buffer().write("爬虫".getBytes(gbk))));
        TextCrawler text = (TextCrawler) httpService.request(crawler(RequestMethod.GET, null));
        // The GBK bytes decode correctly only with GBK; the UTF-8 default gives different text.
        assertEquals("爬虫", text.getContent(gbk));
        assertNotEquals("爬虫", text.getContent());
    }

    @Test
    void proxyWithCredentialsAnswersA407() throws Exception {
        GlobalCrawlerConfig config = new GlobalCrawlerConfig();
        // The proxy function sends every crawler through the mock server as its proxy, with a user
        // name and password.
        config.setProxyConfigFunction(crawler -> new ProxyConfig(server.getHostName(), server.getPort(), "user", "secret"));
        server.enqueue(new MockResponse().setResponseCode(407).setHeader("Proxy-Authenticate", "Basic realm=\"proxy\""));
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain").setBody("through proxy"));
        Crawler response = new OkHttpService(config).request(new Crawler("http://crawled.example/page"));
        assertEquals("through proxy", ((TextCrawler) response).getContent());
        RecordedRequest first = server.takeRequest();
        // The first request goes through the proxy with the absolute target URL and no
        // credentials.
        assertEquals("GET http://crawled.example/page HTTP/1.1", first.getRequestLine());
        assertNull(first.getHeader("Proxy-Authorization"));
        // The 407 with a Proxy-Authenticate header makes the client retry once with Basic
        // credentials built from the configured pair.
        assertEquals(Credentials.basic("user", "secret"), server.takeRequest().getHeader("Proxy-Authorization"));
    }
}
