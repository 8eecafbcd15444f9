package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.XmlCrawler;

/**
 * Crawler -> XmlCrawler
 *
 */
@Mapper
public interface CrawlerToXmlCrawler extends Converter<Crawler, XmlCrawler> {

}
