/*
 * Wraps an HTTP header name in a value object and predefines common names as constants. Instances
 * come only from of, which builds a new object on each call, so two names with the same text are
 * equal and hash alike but are different references. RequestHeader uses them as map keys, so
 * equals and hashCode decide which header a lookup finds.
 */
package top.telnetix.crawler.core.http.constants;

import java.io.Serializable;
import java.util.Objects;

public class HeaderName implements Serializable {

    public static final HeaderName AUTHORIZATION = HeaderName.of("Authorization");
    public static final HeaderName PROXY_AUTHORIZATION = HeaderName.of("Proxy-Authorization");
    public static final HeaderName DATE = HeaderName.of("Date");
    public static final HeaderName CONNECTION = HeaderName.of("Connection");
    public static final HeaderName MIME_VERSION = HeaderName.of("MIME-Version");
    public static final HeaderName TRAILER = HeaderName.of("Trailer");
    public static final HeaderName TRANSFER_ENCODING = HeaderName.of("Transfer-Encoding");
    public static final HeaderName UPGRADE = HeaderName.of("Upgrade");
    public static final HeaderName VIA = HeaderName.of("Via");
    public static final HeaderName CACHE_CONTROL = HeaderName.of("Cache-Control");
    public static final HeaderName PRAGMA = HeaderName.of("Pragma");
    public static final HeaderName CONTENT_TYPE = HeaderName.of("Content-Type");
    public static final HeaderName HOST = HeaderName.of("Host");
    public static final HeaderName REFERER = HeaderName.of("Referer");
    public static final HeaderName ORIGIN = HeaderName.of("Origin");
    public static final HeaderName USER_AGENT = HeaderName.of("User-Agent");
    public static final HeaderName ACCEPT = HeaderName.of("Accept");
    public static final HeaderName ACCEPT_LANGUAGE = HeaderName.of("Accept-Language");
    public static final HeaderName ACCEPT_ENCODING = HeaderName.of("Accept-Encoding");
    public static final HeaderName ACCEPT_CHARSET = HeaderName.of("Accept-Charset");
    public static final HeaderName COOKIE = HeaderName.of("Cookie");
    public static final HeaderName CONTENT_LENGTH = HeaderName.of("Content-Length");
    public static final HeaderName WWW_AUTHENTICATE = HeaderName.of("WWW-Authenticate");
    public static final HeaderName SET_COOKIE = HeaderName.of("Set-Cookie");
    public static final HeaderName CONTENT_ENCODING = HeaderName.of("Content-Encoding");
    public static final HeaderName CONTENT_DISPOSITION = HeaderName.of("Content-Disposition");
    public static final HeaderName ETAG = HeaderName.of("ETag");
    public static final HeaderName LOCATION = HeaderName.of("Location");
    /**
     * The exact text passed to of, kept unchanged; a null value is also accepted.
     */
    private final String value;

    /**
     * Does no caching or normalising, so compare instances with equals and never with ==.
     */
    public static HeaderName of(String value) {
        return new HeaderName(value);
    }

    @Override
    public String toString() {
        // Returns the raw text, so a HeaderName can be written straight into a header line or log.
        return this.getValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        //noinspection PatternVariableCanBeUsed
        if (!(o instanceof HeaderName)) return false;
        HeaderName that = (HeaderName) o;
        // Compares text case-sensitively: "content-type" is not equal to CONTENT_TYPE, and two
        // null values are equal.
        return Objects.equals(this.value, that.value);
    }

    @Override
    public int hashCode() {
        // Matches equals; a null value hashes to 0.
        return Objects.hashCode(value);
    }

    public String getValue() {
        return value;
    }

    /**
     * The constructor is private so that every instance goes through of.
     */
    private HeaderName(String value) {
        this.value = value;
    }
}
