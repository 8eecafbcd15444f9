/*
 * Checks that BeanMapper copies crawler state between entity classes, and that its supported
 * source and target pairs convert while other pairs raise CrawlerException. The first test chains
 * a plain Crawler into a StreamCrawler and then into an HtmlCrawler, so request fields from the
 * first hop and response fields from the second must both survive. The second test loops over six
 * target types, using both the array and the List forms of convertList.
 */
package top.telnetix.crawler.core.mapstruct;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.ErrorCrawler;
import top.telnetix.crawler.core.entities.HtmlCrawler;
import top.telnetix.crawler.core.entities.JsonCrawler;
import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.entities.TextCrawler;
import top.telnetix.crawler.core.entities.XmlCrawler;
import top.telnetix.crawler.core.exception.CrawlerException;
import top.telnetix.crawler.core.http.entities.RequestHeader;

class BeanMapperTest {

    @Test
    void convertCopiesRequestAndResponseFields() {
        Crawler crawler = new Crawler("http://site.example/a");
        crawler.setDepth(3);
        crawler.setRequestHeader(new RequestHeader());
        crawler.getSourceList().add("http://site.example/");
        // Each request-side field gets a non-default value, so any field left uncopied shows up as
        // a mismatch below.
        crawler.addCrawler(new Crawler("http://site.example/b"));
        StreamCrawler stream = BeanMapper.convert(crawler, StreamCrawler.class);
        assertEquals(crawler.getUrl(), stream.getUrl());
        assertEquals(3, stream.getDepth());
        // The header object itself is shared, not duplicated, so a change made through either
        // crawler is seen by both.
        assertSame(crawler.getRequestHeader(), stream.getRequestHeader());
        assertEquals(crawler.getSourceList(), stream.getSourceList());
        // Child crawlers land in a new list holding equal elements, so adding a child to one
        // crawler leaves the other's list untouched.
        assertNotSame(crawler.getCrawlers(), stream.getCrawlers());
        assertEquals(crawler.getCrawlers(), stream.getCrawlers());

        stream.setResponseCode(200);
        stream.setContentType("text/html");
        stream.setContentLength(5L);
        // Response fields are set only now, on the StreamCrawler, to prove the second hop carries
        // them together with the URL copied in the first.
        stream.setInputStream(new ByteArrayInputStream(new byte[5]));
        HtmlCrawler html = BeanMapper.convert(stream, HtmlCrawler.class);
        assertEquals(List.of(200, "text/html", 5L, "http://site.example/a"),
                List.of(html.getResponseCode(), html.getContentType(), html.getContentLength(), html.getUrl()));
        // The stream is passed by reference, so reading it through the HtmlCrawler consumes the
        // same bytes.
        assertSame(stream.getInputStream(), html.getInputStream());
    }

    @Test
    void everyRegisteredPairConvertsAndOthersFail() {
        Crawler crawler = new Crawler("http://site.example/a");
        StreamCrawler stream = new StreamCrawler();
        for (Class<? extends Crawler> target : List.of(ErrorCrawler.class, HtmlCrawler.class, JsonCrawler.class,
                StreamCrawler.class, TextCrawler.class, XmlCrawler.class)) {
            // Two plain crawlers passed as an array must each come back as an instance of exactly
            // the target class.
            assertEquals(List.of(target, target), BeanMapper.convertList(new Crawler[]{crawler, crawler}, target)
                    .stream().map(Object::getClass).toList());
            // A StreamCrawler source is expected to convert only to the four content types, so the
            // ErrorCrawler and StreamCrawler targets are skipped.
            if (target != ErrorCrawler.class && target != StreamCrawler.class) {
                assertEquals(target, BeanMapper.convertList(List.of(stream), target).getFirst().getClass());
            }
        }
        assertThrows(CrawlerException.class, () -> BeanMapper.convert(new HtmlCrawler(), JsonCrawler.class));
        // A single element that cannot be converted makes the whole list call throw, even though
        // the plain crawler alone converts to ErrorCrawler.
        assertThrows(CrawlerException.class, () -> BeanMapper.convertList(List.of(crawler, stream), ErrorCrawler.class));
    }
}
