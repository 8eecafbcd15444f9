/*
 * Starts a StreamCrawler from a Crawler's request data, for BeanMapper's Crawler-to-StreamCrawler
 * pair. Only request-side fields are read; response code, content type, input stream and content
 * length stay as the new StreamCrawler sets them. The lists and metadata map get new containers,
 * while their elements are shared.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.StreamCrawler;

public class CrawlerToStreamCrawlerImpl implements CrawlerToStreamCrawler {

    @Override
    public StreamCrawler convert(Crawler source) {
        if ( source == null ) {
            return null;
        }

        StreamCrawler streamCrawler = new StreamCrawler();

        List<String> sourceList = source.getSourceList();
        if ( sourceList != null ) {
            // A null source list is skipped, not turned into an empty list.
            streamCrawler.setSourceList( new ArrayList<>( sourceList ) );
        }
        streamCrawler.setDepth( source.getDepth() );
        streamCrawler.setUrl( source.getUrl() );
        List<Crawler> crawlers = source.getCrawlers();
        if ( crawlers != null ) {
            streamCrawler.setCrawlers( new ArrayList<>( crawlers ) );
        }
        streamCrawler.setRequestLine( source.getRequestLine() );
        streamCrawler.setQueryParameters( source.getQueryParameters() );
        streamCrawler.setRequestHeader( source.getRequestHeader() );
        streamCrawler.setRequestBody( source.getRequestBody() );
        Map<String, Object> metaData = source.getMetaData();
        if ( metaData != null ) {
            // LinkedHashMap keeps the source map's iteration order.
            streamCrawler.setMetaData( new LinkedHashMap<>( metaData ) );
        }
        streamCrawler.setIdSupplier( source.getIdSupplier() );

        return streamCrawler;
    }
}
