/*
 * HTTP methods a crawler request may use; OkHttpService sends null as GET.
 */
package top.telnetix.crawler.core.constants;

/**
 * 请求方法
 */
public enum RequestMethod {


    GET,
    POST,
    HEAD,
    OPTIONS,
    PUT,
    DELETE,
    TRACE,
    CONNECT,
    PATCH


}
