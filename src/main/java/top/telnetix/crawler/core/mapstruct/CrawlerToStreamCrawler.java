/*
 * Declares the Crawler-to-StreamCrawler mapping that BeanMapper registers through
 * Mappers.getMapper.
 */
package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.StreamCrawler;

@Mapper
public interface CrawlerToStreamCrawler extends Converter<Crawler, StreamCrawler> {
}
