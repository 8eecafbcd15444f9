/*
 * Keeps a text response's raw body bytes and decodes them on each call, with UTF-8 when no charset
 * is given.
 */
package top.telnetix.crawler.core.entities;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import lombok.Setter;

import org.dromara.hutool.core.text.StrUtil;

/**
 * 文本爬虫
 */
@Setter
public class TextCrawler extends StreamCrawler {
    /**
     * 响应体字节
     */
    private byte[] bodyBytes;

    /**
     * 使用UTF-8获取文本内容
     *
     * @return 文本内容
     */
    public String getContent() {
        return getContent(StandardCharsets.UTF_8);
    }

    /**
     * 以指定的编码获取文本内容
     *
     * @param charset 字符编码
     * @return 文本内容
     */
    public String getContent(Charset charset) {
        // Decodes anew on every call; bytes sent as GBK read correctly only when that charset is
        // passed.
        return StrUtil.str(bodyBytes, charset);
    }
}
