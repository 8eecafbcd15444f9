/*
 * Maps each request body kind to its MIME type string, which toString and getValue both return.
 */
package top.telnetix.crawler.core.http.constants;

/**
 * 请求体类型
 */
public enum ContentType {
    FORM_URLENCODED("application/x-www-form-urlencoded"),
    MULTIPART("multipart/form-data"),
    JSON("application/json"),
    XML("application/xml"),
    OCTET_STREAM("application/octet-stream");

    /**
     * Public and final, so callers may read it without the getter.
     */
    public final String value;

    @Override
    public String toString() {
        return value;
    }

    public String getValue() {
        return value;
    }

    ContentType(final String value) {
        this.value = value;
    }
}
