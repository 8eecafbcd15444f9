package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.entities.XmlCrawler;

/**
 * StreamCrawler -> XmlCrawler
 *
 */
@Mapper
public interface StreamCrawlerToXmlCrawler extends Converter<StreamCrawler, XmlCrawler> {

}
