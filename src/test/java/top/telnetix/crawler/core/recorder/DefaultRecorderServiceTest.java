/*
 * Checks that DefaultRecorderService queues each crawler identity at most once over its whole
 * life. It also checks that the identity comes from the crawler's id supplier rather than always
 * from its URL.
 */
package top.telnetix.crawler.core.recorder;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.recorder.impl.DefaultRecorderService;

class DefaultRecorderServiceTest {

    @Test
    void eachIdIsQueuedOnceEvenAfterItWasPolled() {
        RecorderService recorder = new DefaultRecorderService();
        Crawler first = new Crawler("http://site.example/a");
        // The second crawler repeats the first URL, so only two entries are queued, and they come
        // out in push order.
        recorder.push(List.of(first, new Crawler("http://site.example/a"), new Crawler("http://site.example/b")));
        assertSame(first, recorder.poll(10));
        assertEquals("http://site.example/b", recorder.poll(10).getUrl());
        // This URL was already polled, yet pushing it again queues nothing, and a null push is
        // ignored rather than failing.
        recorder.push(List.of(new Crawler("http://site.example/a")));
        recorder.push(null);
        assertNull(recorder.poll(10));
    }

    @Test
    void idSupplierDecidesWhatCountsAsTheSame() {
        RecorderService recorder = new DefaultRecorderService();
        Crawler byUrl = new Crawler("http://site.example/a?page=1");
        Crawler samePage = new Crawler("http://site.example/a?page=2");
        // The supplied id makes this crawler, despite its different URL, count as the first one,
        // so the push queues only one entry.
        samePage.setIdSupplier(() -> "http://site.example/a?page=1");
        recorder.push(List.of(byUrl, samePage));
        assertSame(byUrl, recorder.poll(10));
        assertNull(recorder.poll(10));
        // Equality follows the same id, not the URL.
        assertEquals(byUrl, samePage);
    }
}
