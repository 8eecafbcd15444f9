package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.HtmlCrawler;

/**
 * Crawler -> HtmlCrawler
 *
 */
@Mapper
public interface CrawlerToHtmlCrawler extends Converter<Crawler, HtmlCrawler> {
}
