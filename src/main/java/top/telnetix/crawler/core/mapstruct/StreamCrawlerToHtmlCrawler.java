package top.telnetix.crawler.core.mapstruct;

import org.mapstruct.Mapper;

import top.telnetix.crawler.core.entities.HtmlCrawler;
import top.telnetix.crawler.core.entities.StreamCrawler;

/**
 * StreamCrawler -> HtmlCrawler
 *
 */
@Mapper
public interface StreamCrawlerToHtmlCrawler extends Converter<StreamCrawler, HtmlCrawler> {

}
