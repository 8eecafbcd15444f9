/*
 * Lists the two URL scheme prefixes, each stored with its trailing "://" so a host can be appended
 * directly.
 */
package top.telnetix.crawler.core.http.constants;

public enum HttpSchema {
    HTTP("http://"),
    HTTPS("https://");

    public final String value;

    @Override
    public String toString() {
        return value;
    }

    public String getValue() {
        return value;
    }

    HttpSchema(final String value) {
        this.value = value;
    }
}
