/*
 * Multipart form body that holds named parts, each a string or a file item. Unlike the
 * string-backed bodies, getData returns the live map, so the inherited merge edits it in place and
 * setData needs no override.
 */
package top.telnetix.crawler.core.http.entities.body;

import java.util.HashMap;
import java.util.Map;

import top.telnetix.crawler.core.http.constants.ContentType;

public class MultipartBody implements HttpBody<MultipartItemValueType<?>> {

    private final String contentType = ContentType.MULTIPART.getValue();
    final private Map<String, MultipartItemValueType<?>> data;

    public MultipartBody() {
        this.data = new HashMap<>();
    }


    /**
     * A key that is already present has its earlier part replaced.
     */
    public void addParam(String key, MultipartItemValueType<?> value) {
        this.data.put(key, value);
    }

    public MultipartItemValueType<?> getParam(String key) {
        return this.data.get(key);
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public Map<String, MultipartItemValueType<?>> getData() {
        return data;
    }
}
