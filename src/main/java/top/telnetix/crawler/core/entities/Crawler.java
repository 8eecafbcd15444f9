/*
 * Holds one crawl target: its URL, its HTTP request parts, metadata, and the child crawlers
 * spawned from it, which together form a tree. addSeed makes a child one level deeper, for example
 * depth 1 to 2. The child gets serialized copies of this node's request line, query parameters,
 * headers, body and metadata. It inherits the source chain with this URL appended and sends this
 * URL as its Referer. Identity comes from idSupplier, which defaults to the URL. equals and
 * hashCode both use it, so two crawlers with the same id count as one however their requests
 * differ.
 */
package top.telnetix.crawler.core.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.dromara.hutool.core.collection.CollUtil;
import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.util.ObjUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.telnetix.crawler.core.http.constants.HeaderName;
import top.telnetix.crawler.core.http.entities.HttpRequestEntity;
import top.telnetix.crawler.core.http.entities.QueryParameters;
import top.telnetix.crawler.core.http.entities.RequestHeader;
import top.telnetix.crawler.core.http.entities.RequestLine;
import top.telnetix.crawler.core.http.entities.body.HttpBody;

/**
 * HTTP实体
 */
@Data
@NoArgsConstructor
public class Crawler implements HttpRequestEntity, Serializable {
    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(Crawler.class);
    /**
     * 上层爬虫列表
     */
    protected List<String> sourceList = new ArrayList<>();
    /**
     * 爬虫深度
     */
    protected Integer depth = 1;
    /**
     * 当前爬虫请求链接
     */
    protected String url;
    /**
     * 子爬虫链表
     */
    protected List<Crawler> crawlers = new ArrayList<>();
    /**
     * 请求行
     */
    private RequestLine requestLine;
    /**
     * 请求参数
     */
    private QueryParameters queryParameters;
    /**
     * 请求头
     */
    private RequestHeader requestHeader;
    /**
     * 请求体
     */
    private HttpBody<?> requestBody;
    /**
     * 元数据
     */
    protected Map<String, Object> metaData = new HashMap<>();
    /**
     * id获取器,默认使用url作为id
     */
    protected Supplier<String> idSupplier = this::getUrl;

    /**
     * 构造函数
     *
     * @param url url
     */
    public Crawler(String url) {
        // Only the URL is set here; depth stays 1 and the request parts stay null until set.
        this.url = url;
    }

    /**
     * 添加抓取种子
     *
     * @param url 待抓取链接
     */
    public Crawler addSeed(String url) {
        // A blank or null URL adds nothing and returns null, which addSeeds simply ignores.
        if (StrUtil.isNotBlank(url)) {
            // 创建当前爬虫实例
            Crawler crawler = new Crawler();
            // 设置请求链接
            crawler.setUrl(url);
            // 设置当前深度
            crawler.setDepth(this.depth + 1);
            // 设置请求头
            crawler.setRequestHeader(ObjUtil.defaultIfNull(ObjUtil.cloneByStream(this.requestHeader), RequestHeader::new));
            // 设置请求体
            crawler.setRequestBody(ObjUtil.cloneByStream(this.requestBody));
            // 设置请求行
            crawler.setRequestLine(ObjUtil.cloneByStream(this.requestLine));
            // 设置请求参数
            crawler.setQueryParameters(ObjUtil.cloneByStream(this.queryParameters));
            // 设置上层爬虫
            List<String> subSourceList = new ArrayList<>(ObjUtil.cloneByStream(this.sourceList));
            // For example, root A seeding B gives B the sources [A], and B seeding C gives C [A,
            // B]; this node's own list is untouched because the child works on a copy.
            subSourceList.add(this.url);
            crawler.setSourceList(subSourceList);
            // 设置元数据
            crawler.setMetaData(new HashMap<>(ObjUtil.cloneByStream(this.metaData)));

            // 设置来源页
            crawler.getRequestHeader().addHeader(HeaderName.REFERER.getValue(), this.url);
            // 添加到子爬虫列表
            this.crawlers.add(crawler);
            // 返回待爬取
            return crawler;
        }
        return null;
    }

    /**
     * Unlike addSeed, the crawler is added as given: no depth, sources, Referer or copied request
     * parts are set on it.
     */
    public void addCrawler(Crawler crawler) {
        this.crawlers.add(crawler);
    }

    /**
     * 批量添加抓取种子
     *
     * @param urlList 待抓取链接列表
     */
    public void addSeeds(List<String> urlList) {
        if (CollUtil.isNotEmpty(urlList)) {
            urlList.forEach(this::addSeed);
        }
    }

    /**
     * 获取爬虫id
     */
    public String getId() {
        // The default supplier is bound to this instance, so the id follows later URL changes; a
        // child from addSeed gets its own default, not this node's supplier.
        return this.idSupplier.get();
    }

    /**
     * 当且仅当爬虫id相同的时候相等
     * 我们认为他们就是代表同一个url
     * 无论配置有多不同
     *
     * @param o 其它爬虫
     * @return 是否相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any subclass matches, so an ErrorCrawler and an HtmlCrawler with the same URL are equal;
        // two null ids are equal too.
        if (o instanceof Crawler crawler) {
            return Objects.equals(this.getId(), crawler.getId());
        }
        return false;
    }

    /**
     * 使用爬虫id作为hash值
     *
     * @return hash
     */
    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals treating null ids as equal.
        return Objects.hashCode(this.getId());
    }




}
