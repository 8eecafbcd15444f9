package top.telnetix.crawler.core.http.entities.body;

import java.util.HashMap;
import java.util.Map;

import top.telnetix.crawler.core.http.constants.ContentType;

/**
 * 表单请求体
 */
public class FormBody implements HttpBody<String> {

    private final String contentType = ContentType.FORM_URLENCODED.getValue();
    final private Map<String, String> data = new HashMap<>();

    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the internal map itself, so callers fill it and merge changes this body directly.
     */
    @Override
    public Map<String, String> getData() {
        return data;
    }
}
