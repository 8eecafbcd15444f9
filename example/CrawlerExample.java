/*
 * Runs a small crawl from the URL given on the command line and prints one line per response. main
 * stores the URL in a static field and calls the inherited start(), which gets its seeds and
 * settings from initGlobalCrawlerConfig and its per-response callback from initResultHandler. The
 * handler picks the printed text by the runtime type of each crawler. HTML pages below depth 3 add
 * all their links as new seeds, so the crawl widens until pages at depth 3, which print but add
 * nothing.
 */
import java.util.Map;

import org.dromara.hutool.core.io.IoUtil;

import top.telnetix.crawler.core.client.AbstractCrawlerService;
import top.telnetix.crawler.core.config.GlobalCrawlerConfig;
import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.ErrorCrawler;
import top.telnetix.crawler.core.entities.HtmlCrawler;
import top.telnetix.crawler.core.entities.JsonCrawler;
import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.entities.TextCrawler;
import top.telnetix.crawler.core.entities.XmlCrawler;
import top.telnetix.crawler.core.handler.ResultHandler;

/**
 * 示例：从命令行给出的链接开始爬取，每个响应打印一行，并跟随HTML页面的链接直到第3层
 */
public class CrawlerExample extends AbstractCrawlerService {
    /**
     * 起始链接；初始化方法在子类构造之前运行，所以放在静态字段里
     */
    private static String startUrl;

    public static void main(String[] args) {
        // With no argument there is no seed, so print the usage line and stop before any service
        // is built.
        if (args.length == 0) {
            System.out.println("usage: java -cp <classpath> example/CrawlerExample.java <start url>");
            return;
        }
        startUrl = args[0];
        new CrawlerExample().start();
    }

    @Override
    public GlobalCrawlerConfig initGlobalCrawlerConfig() {
        GlobalCrawlerConfig config = new GlobalCrawlerConfig();
        config.getSeeds().add(new Crawler(startUrl));
        // Fixed 100 ms between requests; the 500 ms get-task timeout is the wait for more work, so
        // a short value lets the crawl finish soon after the last page.
        config.setTimeIntervalSupplier(() -> 100L);
        config.setGetTaskTimeout(500L);
        return config;
    }

    @Override
    public ResultHandler initResultHandler() {
        return crawler -> {
            // Cases are tried by runtime class; TextCrawler extends StreamCrawler, so the
            // StreamCrawler case must stay below it, or it would dominate that case and the switch
            // would not compile.
            String read = switch (crawler) {
                case HtmlCrawler html -> {
                    // Seeds are depth 1 and each added link is one deeper, so pages at depth 1 and
                    // 2 add links and a page at depth 3 adds none.
                    if (html.getDepth() < 3) {
                        // Strong mode resolves each href against the page URL, so relative links
                        // become fetchable absolute URLs.
                        html.addSeeds(html.getAllUrl(true));
                    }
                    yield "title: " + html.getDocument().title();
                }
                case JsonCrawler json -> "json: " + json.jsonToObject(Map.class);
                case XmlCrawler xml -> "xml: " + xml.xmlToMap();
                case TextCrawler text -> "text: " + text.getContent().strip();
                // Reads the whole body inside the handler, because the stream is only open while
                // the handler runs.
                case StreamCrawler stream -> "bytes read: " + IoUtil.readBytes(stream.getInputStream()).length;
                case ErrorCrawler error -> "an ErrorCrawler: the request failed";
                // A plain Crawler or any other subtype prints with empty text.
                default -> "";
            };
            System.out.printf("%s %s depth %d %s%n", crawler.getClass().getSimpleName(), crawler.getUrl(), crawler.getDepth(), read);
            // The same crawler goes back to the service together with any seeds added above.
            return crawler;
        };
    }
}
