package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.entities.TextCrawler;

/**
 * StreamCrawler -> TextCrawler
 *
 */
@Mapper
public interface StreamCrawlerToTextCrawler extends Converter<StreamCrawler, TextCrawler> {
}
