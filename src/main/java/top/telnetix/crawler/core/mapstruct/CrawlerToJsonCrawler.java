package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.JsonCrawler;

/**
 * @see CrawlerToJsonCrawlerImpl
 */
@Mapper
public interface CrawlerToJsonCrawler extends Converter<Crawler, JsonCrawler> {

}
