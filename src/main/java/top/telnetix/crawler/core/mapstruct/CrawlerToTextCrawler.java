package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.TextCrawler;

/**
 * Crawler -> TextCrawler
 *
 */
@Mapper
public interface CrawlerToTextCrawler extends Converter<Crawler, TextCrawler> {

}
