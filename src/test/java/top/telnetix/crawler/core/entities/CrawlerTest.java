/*
 * Tests the crawler entities without the crawl loop. An HtmlCrawler comes from a single direct
 * OkHttpService request to a mock server, and its link lists are checked in both modes. addSeed,
 * addSeeds and addCrawler are checked on plain Crawler objects, with no network involved.
 */
package top.telnetix.crawler.core.entities;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.jupiter.api.Test;

import top.telnetix.crawler.core.config.GlobalCrawlerConfig;
import top.telnetix.crawler.core.constants.RequestMethod;
import top.telnetix.crawler.core.http.OkHttpService;
import top.telnetix.crawler.core.http.entities.QueryParameters;
import top.telnetix.crawler.core.http.entities.RequestHeader;
import top.telnetix.crawler.core.http.entities.RequestLine;
import top.telnetix.crawler.core.http.entities.body.FormBody;

class CrawlerTest {

    @Test
    void htmlCrawlerReadsPageAndLinks() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "text/html")
                    .setBody("<title>页面</title><a href=\"/b\">b</a><a href=\"c.html\">c</a><a name=\"x\">x</a>"
                            + "<a href=\"http://other.example/d\">d</a>"));
            String pageUrl = server.url("/dir/page").toString();
            HtmlCrawler page = (HtmlCrawler) new OkHttpService(new GlobalCrawlerConfig()).request(new Crawler(pageUrl));
            assertEquals("页面", page.getDocument().title());
            // Strong links resolve against /dir/page: /b is relative to the host, c.html resolves
            // inside /dir/, and the outside link stays as written; the anchor with only a name has
            // no href and is skipped.
            assertEquals(List.of(server.url("/b").toString(), server.url("/dir/c.html").toString(), "http://other.example/d"),
                    page.getAllUrl(true));
            // Weak mode returns each href exactly as written in the page, in document order.
            assertEquals(List.of("/b", "c.html", "http://other.example/d"), page.getAllUrl(false));
        }
    }

    @Test
    void addSeedMakesAnIndependentChild() {
        Crawler parent = new Crawler("http://site.example/a");
        parent.setRequestLine(new RequestLine(RequestMethod.POST));
        parent.setRequestHeader(new RequestHeader());
        parent.getRequestHeader().addHeader("Cookie", "c=1");
        parent.setQueryParameters(new QueryParameters());
        parent.getQueryParameters().addParam("q", "1");
        FormBody body = new FormBody();
        body.getData().put("f", "1");
        parent.setRequestBody(body);
        parent.getSourceList().add("http://site.example/");
        parent.getMetaData().put("m", "1");

        Crawler child = parent.addSeed("http://site.example/b");
        assertEquals(List.of(child), parent.getCrawlers());
        // One deeper than the parent, which is depth 1 as a new Crawler.
        assertEquals(2, child.getDepth());
        // The Referer is the parent's URL, the Cookie is carried over, and the sources are the
        // parent's sources followed by the parent's URL.
        assertEquals("http://site.example/a", child.getRequestHeader().getHeader("Referer"));
        assertEquals("c=1", child.getRequestHeader().getHeader("Cookie"));
        assertEquals(List.of("http://site.example/", "http://site.example/a"), child.getSourceList());
        assertEquals(RequestMethod.POST, child.getRequestLine().method());
        assertEquals("1", child.getQueryParameters().getParam("q"));
        assertEquals("1", child.getRequestBody().getData().get("f"));
        assertEquals("1", child.getMetaData().get("m"));

        ((FormBody) child.getRequestBody()).getData().put("f", "2");
        child.getQueryParameters().addParam("q", "2");
        child.getMetaData().put("m", "2");
        // The child's body, parameters and metadata were changed just above, yet the parent's
        // still read 1, so addSeed gave the child its own copies; the Referer and the new source
        // went into the child only.
        assertEquals("1", body.getData().get("f"));
        assertEquals("1", parent.getQueryParameters().getParam("q"));
        assertEquals("1", parent.getMetaData().get("m"));
        assertNull(parent.getRequestHeader().getHeader("Referer"));
        assertEquals(List.of("http://site.example/"), parent.getSourceList());
    }

    @Test
    void blankUrlsAddNothingAndAddCrawlerKeepsTheCrawlerAsGiven() {
        Crawler parent = new Crawler("http://site.example/a");
        parent.setRequestHeader(new RequestHeader());
        assertNull(parent.addSeed(" "));
        assertNull(parent.addSeed(null));
        parent.addSeeds(Arrays.asList("", "http://site.example/b", null, "http://site.example/b"));
        // The two equal URLs both become children, so addSeeds does no duplicate check of its own.
        assertEquals(2, parent.getCrawlers().size());
        Crawler given = new Crawler("http://site.example/c");
        parent.addCrawler(given);
        // addCrawler stores the given object itself at index 2, and, unlike addSeed, sets no
        // depth, Referer or sources on it.
        assertSame(given, parent.getCrawlers().get(2));
        assertEquals(1, given.getDepth());
        assertTrue(given.getSourceList().isEmpty());
    }
}
