package top.telnetix.crawler.core.entities;

import java.nio.charset.Charset;
import java.util.Map;

import org.dromara.hutool.core.xml.XmlUtil;

/**
 * XML爬虫
 */
public class XmlCrawler extends TextCrawler {
    /**
     * 将XML字符串转换为map
     *
     * @return map xml
     */
    public Map<String, Object> xmlToMap() {
        // Decodes with getContent()'s default. Pass a charset for other encodings.
        return XmlUtil.xmlToMap(this.getContent());
    }

    /**
     * 将XML字符串转换为map
     *
     * @param charset 字符集
     * @return map xml
     */
    public Map<String, Object> xmlToMap(Charset charset) {
        return XmlUtil.xmlToMap(this.getContent(charset));
    }


}
