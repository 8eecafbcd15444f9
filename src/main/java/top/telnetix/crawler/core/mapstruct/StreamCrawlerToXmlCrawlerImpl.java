/*
 * Copies a StreamCrawler into a new XmlCrawler field by field, and returns null for a null source.
 * The source list, child crawlers and metadata go into fresh containers, so adding or removing
 * entries on one object leaves the other unchanged, but the elements themselves are shared. Every
 * other value, including the id supplier and the input stream, is passed across as the same
 * reference.
 */
package top.telnetix.crawler.core.mapstruct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.entities.XmlCrawler;

public class StreamCrawlerToXmlCrawlerImpl implements StreamCrawlerToXmlCrawler {

    @Override
    public XmlCrawler convert(StreamCrawler source) {
        if (source == null) {
            return null;
        }

        XmlCrawler xmlCrawler = new XmlCrawler();

        List<String> sourceList = source.getSourceList();
        if (sourceList != null) {
            // A null list is left unset on the target rather than replaced by an empty list.
            xmlCrawler.setSourceList(new ArrayList<String>(sourceList));
        }
        xmlCrawler.setDepth(source.getDepth());
        xmlCrawler.setUrl(source.getUrl());
        List<Crawler> crawlers = source.getCrawlers();
        if (crawlers != null) {
            xmlCrawler.setCrawlers(new ArrayList<Crawler>(crawlers));
        }
        xmlCrawler.setRequestLine(source.getRequestLine());
        xmlCrawler.setQueryParameters(source.getQueryParameters());
        xmlCrawler.setRequestHeader(source.getRequestHeader());
        xmlCrawler.setRequestBody(source.getRequestBody());
        Map<String, Object> metaData = source.getMetaData();
        if (metaData != null) {
            xmlCrawler.setMetaData(new LinkedHashMap<String, Object>(metaData));
        }
        xmlCrawler.setIdSupplier(source.getIdSupplier());
        xmlCrawler.setResponseCode(source.getResponseCode());
        xmlCrawler.setContentType(source.getContentType());
        // Both crawlers now hold one stream object, so bytes read through either one are gone for
        // the other.
        xmlCrawler.setInputStream(source.getInputStream());
        xmlCrawler.setContentLength(source.getContentLength());

        return xmlCrawler;
    }
}
