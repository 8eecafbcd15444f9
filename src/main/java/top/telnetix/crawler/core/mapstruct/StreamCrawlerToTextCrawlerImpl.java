/*
 * Makes a TextCrawler out of a StreamCrawler for BeanMapper's StreamCrawler-to-TextCrawler entry.
 * Request-side fields are copied first, with new containers for the two lists and the metadata
 * map, and the four response fields follow.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.entities.TextCrawler;

public class StreamCrawlerToTextCrawlerImpl implements StreamCrawlerToTextCrawler {

    @Override
    public TextCrawler convert(StreamCrawler source) {
        if ( source == null ) {
            return null;
        }

        // A guarded field whose source value is null is not set, so it keeps the TextCrawler's
        // initial value.
        TextCrawler textCrawler = new TextCrawler();

        List<String> sourceList = source.getSourceList();
        if ( sourceList != null ) {
            textCrawler.setSourceList( new ArrayList<>( sourceList ) );
        }
        textCrawler.setDepth( source.getDepth() );
        textCrawler.setUrl( source.getUrl() );
        List<Crawler> crawlers = source.getCrawlers();
        if ( crawlers != null ) {
            // Child Crawler instances are shared; only the list holding them is new.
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
        textCrawler.setResponseCode( source.getResponseCode() );
        textCrawler.setContentType( source.getContentType() );
        // The stream is not touched, so its read position is wherever the source left it.
        textCrawler.setInputStream( source.getInputStream() );
        textCrawler.setContentLength( source.getContentLength() );

        return textCrawler;
    }
}
