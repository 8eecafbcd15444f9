package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.JsonCrawler;
import top.telnetix.crawler.core.entities.StreamCrawler;

/**
 * StreamCrawler -> JsonCrawler
 *
 */
@Mapper
public interface StreamCrawlerToJsonCrawler extends Converter<StreamCrawler, JsonCrawler> {

}
