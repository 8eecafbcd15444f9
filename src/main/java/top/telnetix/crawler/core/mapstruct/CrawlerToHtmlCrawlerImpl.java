/*
 * Fills a new HtmlCrawler from a Crawler, one getter-to-setter assignment per field, for
 * BeanMapper's Crawler-to-HtmlCrawler lookups. The source list, child crawler list and metadata
 * map are put into new containers; the other values are handed over as returned.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.HtmlCrawler;

public class CrawlerToHtmlCrawlerImpl implements CrawlerToHtmlCrawler {

    @Override
    public HtmlCrawler convert(Crawler source) {
        // Null in, null out.
        if ( source == null ) {
            return null;
        }

        HtmlCrawler htmlCrawler = new HtmlCrawler();

        List<String> sourceList = source.getSourceList();
        if ( sourceList != null ) {
            htmlCrawler.setSourceList( new ArrayList<>( sourceList ) );
        }
        htmlCrawler.setDepth( source.getDepth() );
        htmlCrawler.setUrl( source.getUrl() );
        List<Crawler> crawlers = source.getCrawlers();
        if ( crawlers != null ) {
            htmlCrawler.setCrawlers( new ArrayList<>( crawlers ) );
        }
        htmlCrawler.setRequestLine( source.getRequestLine() );
        htmlCrawler.setQueryParameters( source.getQueryParameters() );
        htmlCrawler.setRequestHeader( source.getRequestHeader() );
        htmlCrawler.setRequestBody( source.getRequestBody() );
        Map<String, Object> metaData = source.getMetaData();
        if ( metaData != null ) {
            htmlCrawler.setMetaData( new LinkedHashMap<>( metaData ) );
        }
        // Response code, content type, input stream and content length are not set, so the
        // HtmlCrawler keeps the values it was constructed with.
        htmlCrawler.setIdSupplier( source.getIdSupplier() );

        return htmlCrawler;
    }
}
