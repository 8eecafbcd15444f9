/*
 * Checks that JsonUtil round-trips a record holding java.time values through every parse overload,
 * and how it handles null and bad input. Writing is expected to use fixed text patterns and drop
 * null fields. Parsing is expected to wrap each failure in CrawlerException.
 */
package top.telnetix.crawler.core.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.type.TypeFactory;
import org.junit.jupiter.api.Test;

import top.telnetix.crawler.core.exception.CrawlerException;

class JsonUtilTest {

    record Visit(String url, LocalDateTime at, LocalDate day, LocalTime time, String note) {
    }

    @Test
    void writesAndParsesJavaTimeInFixedFormats() {
        Visit visit = new Visit("http://site.example/", LocalDateTime.of(2026, 1, 2, 3, 4, 5),
                LocalDate.of(2026, 1, 2), LocalTime.of(3, 4, 5), null);
        String json = JsonUtil.toJsonStr(visit);
        // Date-times are written as the date and the time joined by one space, dates and times are
        // written in ISO order, and the null note field is left out entirely.
        assertEquals("{\"url\":\"http://site.example/\",\"at\":\"2026-01-02 03:04:05\",\"day\":\"2026-01-02\",\"time\":\"03:04:05\"}", json);
        assertEquals(visit, JsonUtil.parse(json, Visit.class));
        assertEquals(List.of(visit), JsonUtil.parse("[" + json + "]", new TypeReference<List<Visit>>() {
        }));
        // The same array is parsed through both the TypeReference overload and the Jackson
        // JavaType overload, so the two generic paths must give the same result.
        assertEquals(List.of(visit), JsonUtil.parse("[" + json + "]",
                TypeFactory.defaultInstance().constructCollectionType(List.class, Visit.class)));
        assertEquals(visit, JsonUtil.parse(JsonUtil.toJsonPrettyStr(visit), Visit.class));
        assertTrue(JsonUtil.toJsonPrettyStr(visit).contains("\n"));
        // An unknown property is skipped instead of causing a failure.
        assertEquals("2026-01-02", JsonUtil.parse("{\"day\":\"2026-01-02\",\"unknown\":1}", Visit.class).day().toString());
    }

    @Test
    void nullPassesThroughAndMalformedTextThrowsCrawlerException() {
        assertNull(JsonUtil.toJsonStr(null));
        // A null object gives null text and null text gives null, with no exception in either
        // case.
        assertNull(JsonUtil.parse(null, Map.class));
        assertThrows(CrawlerException.class, () -> JsonUtil.parse("{not json", Map.class));
        // Well-formed JSON still fails when the date-time does not match the expected pattern,
        // here because it uses slashes and has no time part.
        assertThrows(CrawlerException.class, () -> JsonUtil.parse("{\"at\":\"2026/01/02\"}", Visit.class));
        // Truncated input parsed through the TypeReference overload is wrapped in CrawlerException
        // the same way.
        assertThrows(CrawlerException.class, () -> JsonUtil.parse("[1", new TypeReference<List<Integer>>() {
        }));
    }
}
