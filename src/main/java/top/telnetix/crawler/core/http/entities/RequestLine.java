/*
 * Immutable request line made of method, path and version. The shorter constructors set path and
 * version to empty strings, and the no-argument constructor uses GET.
 */
package top.telnetix.crawler.core.http.entities;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import top.telnetix.crawler.core.constants.RequestMethod;

public record RequestLine(RequestMethod method, String path, String version) implements Serializable {


    public RequestLine(@NotNull RequestMethod method) {
        this(method, "", "");
    }

    public RequestLine() {
        this(RequestMethod.GET, "", "");
    }
}
