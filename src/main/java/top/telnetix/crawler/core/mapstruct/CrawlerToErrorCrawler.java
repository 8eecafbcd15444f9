package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.ErrorCrawler;

/**
 * Crawler -> ErrorCrawler
 *
 */
@Mapper
public interface CrawlerToErrorCrawler extends Converter<Crawler, ErrorCrawler> {
}
