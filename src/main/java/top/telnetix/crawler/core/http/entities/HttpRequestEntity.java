/*
 * Describes a mutable HTTP request as four parts that can each be read or replaced on their own:
 * request line, headers, a body of any payload type, and query parameters.
 */
package top.telnetix.crawler.core.http.entities;

import top.telnetix.crawler.core.http.entities.body.HttpBody;

/**
 * Http请求
 */
public interface HttpRequestEntity {

    RequestLine getRequestLine();

    void setRequestLine(RequestLine requestLine);

    RequestHeader getRequestHeader();

    void setRequestHeader(RequestHeader requestHeader);

    HttpBody<?> getRequestBody();

    void setRequestBody(HttpBody<?> requestBody);

    QueryParameters getQueryParameters();

    void setQueryParameters(QueryParameters queryParameters);
}
