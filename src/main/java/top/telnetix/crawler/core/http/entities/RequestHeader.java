/*
 * Keeps request headers in a map keyed by HeaderName and accepts names either as constants or as
 * strings that are wrapped on the fly. Lookups match the exact, case-sensitive text, so a string
 * key finds a constant's entry only when it is spelled the same way. A merge fills a header only
 * when the current value is missing, empty or blank, so existing non-blank values take precedence.
 */
package top.telnetix.crawler.core.http.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.dromara.hutool.core.text.StrUtil;

import top.telnetix.crawler.core.http.constants.HeaderName;

public class RequestHeader implements Serializable {

    final private Map<HeaderName, String> header;

    public RequestHeader() {
        this.header = new HashMap<HeaderName, String>();
    }

    public void addHeader(HeaderName headerName, String value) {
        this.header.put(headerName, value);
    }

    public void addHeader(String headerName, String value) {
        // If the text equals a constant's text, this replaces that constant's entry, because the
        // keys are equal.
        this.header.put(HeaderName.of(headerName), value);
    }

    public String getHeader(String headerName) {
        return this.header.get(HeaderName.of(headerName));
    }


    public String getHeader(HeaderName headerName) {
       return this.header.get(headerName);
    }

    public void mergeHeader(HeaderName headerName, String value) {
        // Uses a blank test, not a key test: a header held as "" or "  " is replaced, unlike in
        // QueryParameters.
        if (StrUtil.isBlank(this.getHeader(headerName))) {
            this.header.put(headerName, value);
        }
    }

    public void mergeHeader(RequestHeader requestHeader) {
        // A null or empty source returns early and changes nothing.
        if (requestHeader == null || requestHeader.isEmpty()) {
            return;
        }
        // Each entry goes to the HeaderName overload, so the merge applies the same blank rule per
        // key.
        requestHeader.forEach(this::mergeHeader);
    }


    public void mergeHeader(String headerName, String value) {
        if (StrUtil.isBlank(this.getHeader(headerName))) {
            this.header.put(HeaderName.of(headerName), value);
        }
    }


    public boolean isEmpty() {
        return this.header.isEmpty();
    }

    public void forEach(BiConsumer<? super HeaderName, ? super String> action) {
        this.header.forEach(action);
    }
}
