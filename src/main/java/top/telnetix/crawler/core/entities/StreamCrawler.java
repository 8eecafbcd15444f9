package top.telnetix.crawler.core.entities;

import java.io.InputStream;

import lombok.Getter;
import lombok.Setter;

/**
 * 流爬虫
 * 未能细分类型的响应结果，响应体以流的形式交给结果处理器
 */
@Getter
@Setter
public class StreamCrawler extends Crawler {
    /**
     * 响应状态码
     */
    private Integer responseCode;
    /**
     * 响应类型
     */
    private String contentType;
    /**
     * 响应流，结果处理器结束（返回或抛出异常）后关闭
     */
    private InputStream inputStream;
    /**
     * 响应长度，未知时为-1
     */
    private Long contentLength;
}
