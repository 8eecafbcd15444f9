package top.telnetix.crawler.core.utils;

import java.util.List;

import org.jsoup.Jsoup;

/**
 * HTML文档工具
 */
public class DocumentUtil {

    /**
     * 获取页面全部链接
     *
     * @param html    页面内容
     * @param pageUrl 页面链接
     * @param strong  是否是强url匹配 强url会与页面链接拼接为绝对链接
     * @return 全部url
     */
    public static List<String> getAllUrl(String html, String pageUrl, Boolean strong) {
        return Jsoup.parse(html, pageUrl).select("a[href]").stream()
                .map(element -> strong ? element.absUrl("href") : element.attr("href"))
                .toList();
    }
}
