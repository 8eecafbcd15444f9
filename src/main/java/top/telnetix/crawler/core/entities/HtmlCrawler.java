package top.telnetix.crawler.core.entities;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.telnetix.crawler.core.utils.DocumentUtil;

/**
 * HTML爬虫
 */
public class HtmlCrawler extends TextCrawler {
    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(HtmlCrawler.class);

    /**
     * 获取文档对象
     *
     * @param charset 字符编码
     * @return 文档对象
     */
    public Document getDocument(Charset charset) {
        // The page url is the base URI, so relative links in the document resolve against it.
        return Jsoup.parse(this.getContent(charset), getUrl());
    }

    /**
     * 使用UTF-8获取文档对象
     *
     * @return 文档对象
     */
    public Document getDocument() {
        return Jsoup.parse(this.getContent(StandardCharsets.UTF_8), getUrl());
    }

    /**
     * 以UTF-8编码的形式获取页面全部url
     *
     * @param strong 是否是强url匹配 强url会进行拼接
     * @return 全部url
     */
    public List<String> getAllUrl(Boolean strong) {
        // Always decodes as UTF-8, whatever charset the response declared.
        return getAllUrl(strong, StandardCharsets.UTF_8);
    }

    /**
     * 以指定的编码的形式获取页面全部url
     *
     * @param strong  是否是强url匹配 强url会进行拼接
     * @param charset 字符编码
     * @return 全部url
     */
    public List<String> getAllUrl(Boolean strong, Charset charset) {
        // The page url is handed over so relative links can be joined when strong is true.
        return DocumentUtil.getAllUrl(this.getContent(charset), getUrl(), strong);
    }


}
