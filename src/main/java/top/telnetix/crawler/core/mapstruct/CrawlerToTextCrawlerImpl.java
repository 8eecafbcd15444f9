/*
 * Maps a Crawler onto a new TextCrawler, field by field, for BeanMapper's Crawler-to-TextCrawler
 * entry. It copies the request line, query parameters, headers, body, URL, depth and id supplier
 * as the getters return them, and rebuilds the two lists and the metadata map as new containers.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.TextCrawler;

public class CrawlerToTextCrawlerImpl implements CrawlerToTextCrawler {

    @Override
    public TextCrawler convert(Crawler source) {
        // Returns null for a null source; BeanMapper never passes one, since it calls getClass on
        // the source first, but direct callers may.
        if ( source == null ) {
            return null;
        }

        TextCrawler textCrawler = new TextCrawler();

        List<String> sourceList = source.getSourceList();
        if ( sourceList != null ) {
            textCrawler.setSourceList( new ArrayList<>( sourceList ) );
        }
        textCrawler.setDepth( source.getDepth() );
        textCrawler.setUrl( source.getUrl() );
        List<Crawler> crawlers = source.getCrawlers();
        if ( crawlers != null ) {
            // New list, same child Crawler instances.
            textCrawler.setCrawlers( new ArrayList<>( crawlers ) );
        }
        textCrawler.setRequestLine( source.getRequestLine() );
        textCrawler.setQueryParameters( source.getQueryParameters() );
        textCrawler.setRequestHeader( source.getRequestHeader() );
        textCrawler.setRequestBody( source.getRequestBody() );
        Map<String, Object> metaData = source.getMetaData();
        if ( metaData != null ) {
            textCrawler.setMetaData( new LinkedHashMap<>( metaData ) );
        }
        textCrawler.setIdSupplier( source.getIdSupplier() );

        return textCrawler;
    }
}
