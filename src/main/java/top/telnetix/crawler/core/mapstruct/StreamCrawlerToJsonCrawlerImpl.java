/*
 * Builds a JsonCrawler from a StreamCrawler for BeanMapper's StreamCrawler-to-JsonCrawler pair. It
 * copies the request data and then the response code, content type, input stream and content
 * length. Lists and metadata are put into new containers; everything else goes over as the getter
 * returns it.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.JsonCrawler;
import top.telnetix.crawler.core.entities.StreamCrawler;

public class StreamCrawlerToJsonCrawlerImpl implements StreamCrawlerToJsonCrawler {

    @Override
    public JsonCrawler convert(StreamCrawler source) {
        // A null source returns null before any target is created.
        if ( source == null ) {
            return null;
        }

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
        // LinkedHashMap preserves the source's entry order.
        if ( metaData != null ) {
            jsonCrawler.setMetaData( new LinkedHashMap<>( metaData ) );
        }
        jsonCrawler.setIdSupplier( source.getIdSupplier() );
        jsonCrawler.setResponseCode( source.getResponseCode() );
        jsonCrawler.setContentType( source.getContentType() );
        // Nothing is read from the stream here; the target gets it in the state the source left
        // it.
        jsonCrawler.setInputStream( source.getInputStream() );
        jsonCrawler.setContentLength( source.getContentLength() );

        return jsonCrawler;
    }
}
