package top.telnetix.crawler.core.http.entities.body;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import top.telnetix.crawler.core.exception.CrawlerException;

public interface HttpBody<T> extends Serializable {

    /**
     * Bodies that are not key/value based inherit this and throw CrawlerException.
     */
    @NotNull
    default Map<String, T> getData() {
        throw new CrawlerException("不支持此操作");
    }

    /**
     * Copies only when the other body is of this class or a subclass, and later keys overwrite
     * earlier ones; a null body changes nothing. The merged map is handed to setData, so a body
     * whose getData is parsed from its string gets the result written back.
     */
    default void merge(HttpBody<?> body) {
        if (body != null && this.getClass().isAssignableFrom(body.getClass())) {
            Map<String, T> data = this.getData();
            data.putAll((Map<? extends String, ? extends T>) body.getData());
            this.setData(data);
        }
    }

    /**
     * 写回合并后的数据，getData返回自身存储的请求体无需写回
     */
    default void setData(Map<String, T> data) {
    }

    default String getBodyStr() {
        throw new CrawlerException("不支持此操作");
    }


    String getContentType();

    /**
     * Example: with "application/json" and UTF-8, the result is "application/json;charset=utf-8".
     * Returns null when there is no content type.
     */
    default String getContentType(Charset charset) {
        String contentType = this.getContentType();
        if (null == contentType) {
            return null;
        }
        return contentType + ";charset=" + charset.name().toLowerCase();
    }
}
