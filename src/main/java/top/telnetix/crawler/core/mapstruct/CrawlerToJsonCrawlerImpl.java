/*
 * Turns a Crawler into a new JsonCrawler by copying request data field by field; BeanMapper calls
 * it for the Crawler and JsonCrawler pair. Only the two lists and the metadata map get fresh
 * containers, so structural edits to them on the result leave the source alone.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.JsonCrawler;

public class CrawlerToJsonCrawlerImpl implements CrawlerToJsonCrawler {

    @Override
    public JsonCrawler convert(Crawler source) {
        if ( source == null ) {
            return null;
        }

        // Created before the null checks below, so a null list or map on the source leaves the
        // target's own value in place.
        JsonCrawler jsonCrawler = new JsonCrawler();

        List<String> sourceList = source.getSourceList();
        if ( sourceList != null ) {
            jsonCrawler.setSourceList( new ArrayList<>( sourceList ) );
        }
        jsonCrawler.setDepth( source.getDepth() );
        jsonCrawler.setUrl( source.getUrl() );
        List<Crawler> crawlers = source.getCrawlers();
        if ( crawlers != null ) {
            jsonCrawler.setCrawlers( new ArrayList<>( crawlers ) );
        }
        jsonCrawler.setRequestLine( source.getRequestLine() );
        jsonCrawler.setQueryParameters( source.getQueryParameters() );
        jsonCrawler.setRequestHeader( source.getRequestHeader() );
        jsonCrawler.setRequestBody( source.getRequestBody() );
        Map<String, Object> metaData = source.getMetaData();
        if ( metaData != null ) {
            jsonCrawler.setMetaData( new LinkedHashMap<>( metaData ) );
        }
        jsonCrawler.setIdSupplier( source.getIdSupplier() );

        return jsonCrawler;
    }
}
