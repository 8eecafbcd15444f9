/*
 * Converts a StreamCrawler, which carries response data, into a new HtmlCrawler for BeanMapper's
 * StreamCrawler-to-HtmlCrawler entry. The request fields are copied as in the Crawler mappings.
 * Then the response code, content type, input stream and content length are carried over, so the
 * result holds the same response data as the source.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.HtmlCrawler;
import top.telnetix.crawler.core.entities.StreamCrawler;

public class StreamCrawlerToHtmlCrawlerImpl implements StreamCrawlerToHtmlCrawler {

    @Override
    public HtmlCrawler convert(StreamCrawler source) {
        // Null source, null result.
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
            // Shallow copy: the list is new, but its Crawler elements are shared.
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
        htmlCrawler.setIdSupplier( source.getIdSupplier() );
        htmlCrawler.setResponseCode( source.getResponseCode() );
        htmlCrawler.setContentType( source.getContentType() );
        // The stream is handed over without being read, so the conversion consumes no bytes.
        htmlCrawler.setInputStream( source.getInputStream() );
        htmlCrawler.setContentLength( source.getContentLength() );

        return htmlCrawler;
    }
}
