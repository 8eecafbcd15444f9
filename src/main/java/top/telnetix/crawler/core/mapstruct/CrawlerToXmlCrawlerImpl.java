/*
 * Produces a new XmlCrawler holding a Crawler's request data, used by BeanMapper for the
 * Crawler-to-XmlCrawler pair. Each getter's value goes to the same-named setter; the source list,
 * child crawlers and metadata are wrapped in new containers first. Response fields are not
 * assigned.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.XmlCrawler;

public class CrawlerToXmlCrawlerImpl implements CrawlerToXmlCrawler {

    @Override
    public XmlCrawler convert(Crawler source) {
        if ( source == null ) {
            return null;
        }

        XmlCrawler xmlCrawler = new XmlCrawler();

        List<String> sourceList = source.getSourceList();
        // Skipped when null, so the target keeps whatever list it starts with.
        if ( sourceList != null ) {
            xmlCrawler.setSourceList( new ArrayList<>( sourceList ) );
        }
        xmlCrawler.setDepth( source.getDepth() );
        xmlCrawler.setUrl( source.getUrl() );
        List<Crawler> crawlers = source.getCrawlers();
        if ( crawlers != null ) {
            xmlCrawler.setCrawlers( new ArrayList<>( crawlers ) );
        }
        xmlCrawler.setRequestLine( source.getRequestLine() );
        xmlCrawler.setQueryParameters( source.getQueryParameters() );
        xmlCrawler.setRequestHeader( source.getRequestHeader() );
        xmlCrawler.setRequestBody( source.getRequestBody() );
        Map<String, Object> metaData = source.getMetaData();
        if ( metaData != null ) {
            // LinkedHashMap keeps the entry order of the source map.
            xmlCrawler.setMetaData( new LinkedHashMap<>( metaData ) );
        }
        xmlCrawler.setIdSupplier( source.getIdSupplier() );

        return xmlCrawler;
    }
}
