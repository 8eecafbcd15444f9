/*
 * Builds an ErrorCrawler from a Crawler by reading each Crawler getter below and passing its value
 * to the matching setter; BeanMapper returns this when asked to convert a Crawler to an
 * ErrorCrawler. Lists and the metadata map go into new containers, so adding or removing entries
 * on one object does not change the other.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.ErrorCrawler;

public class CrawlerToErrorCrawlerImpl implements CrawlerToErrorCrawler {

    @Override
    public ErrorCrawler convert(Crawler source) {
        // A null source gives null rather than an empty target.
        if ( source == null ) {
            return null;
        }

        ErrorCrawler errorCrawler = new ErrorCrawler();

        List<String> sourceList = source.getSourceList();
        if ( sourceList != null ) {
            errorCrawler.setSourceList( new ArrayList<>( sourceList ) );
        }
        errorCrawler.setDepth( source.getDepth() );
        errorCrawler.setUrl( source.getUrl() );
        List<Crawler> crawlers = source.getCrawlers();
        if ( crawlers != null ) {
            // Only the list is new; the child Crawler objects in it are the same instances.
            errorCrawler.setCrawlers( new ArrayList<>( crawlers ) );
        }
        errorCrawler.setRequestLine( source.getRequestLine() );
        errorCrawler.setQueryParameters( source.getQueryParameters() );
        errorCrawler.setRequestHeader( source.getRequestHeader() );
        errorCrawler.setRequestBody( source.getRequestBody() );
        Map<String, Object> metaData = source.getMetaData();
        if ( metaData != null ) {
            errorCrawler.setMetaData( new LinkedHashMap<>( metaData ) );
        }
        errorCrawler.setIdSupplier( source.getIdSupplier() );

        return errorCrawler;
    }
}
