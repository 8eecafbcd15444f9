package top.telnetix.crawler.core.entities;

import java.nio.charset.Charset;

import top.telnetix.crawler.core.utils.JsonUtil;

/**
 * json爬虫
 */
public class JsonCrawler extends TextCrawler {


    /**
     * 将字符串转为json对象
     *
     * @param tClass 目标类
     * @param <T>    目标类类型
     * @return 指定类的对象
     */
    public <T> T jsonToObject(Class<T> tClass) {
        // Decoding is left to getContent() without a charset. Use the other overload for a known
        // encoding.
        return JsonUtil.parse(this.getContent(), tClass);
    }

    /**
     * 将字符串转为json对象
     *
     * @param tClass  目标类
     * @param charset 字符集
     * @param <T>     目标类类型
     * @return 指定类的对象
     */
    public <T> T jsonToObject(Class<T> tClass, Charset charset) {
        // Use this overload when the body is not in the default encoding.
        return JsonUtil.parse(this.getContent(charset), tClass);
    }
}
