/*
 * Sends a crawler's request through OkHttp and returns the result as a crawler subtype chosen from
 * the response content type. request first asks getOkHttpClient for a client, which is the shared
 * no-proxy client unless the global proxy function yields a config. buildRequest then makes the
 * OkHttp Request from the crawler's URL, method, query parameters, headers and body. A build
 * failure, an I/O failure or a response without a body comes back as an ErrorCrawler rather than
 * an exception. JSON, XML, JavaScript and text bodies are read fully into bytes; other content
 * types stay a StreamCrawler holding the open response stream.
 */
package top.telnetix.crawler.core.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.dromara.hutool.core.text.StrUtil;
import org.jetbrains.annotations.NotNull;

import top.telnetix.crawler.core.config.GlobalCrawlerConfig;
import top.telnetix.crawler.core.constants.RequestMethod;
import top.telnetix.crawler.core.entities.Crawler;
import top.telnetix.crawler.core.entities.ErrorCrawler;
import top.telnetix.crawler.core.entities.HtmlCrawler;
import top.telnetix.crawler.core.entities.JsonCrawler;
import top.telnetix.crawler.core.entities.StreamCrawler;
import top.telnetix.crawler.core.entities.TextCrawler;
import top.telnetix.crawler.core.entities.XmlCrawler;
import top.telnetix.crawler.core.exception.CrawlerException;
import top.telnetix.crawler.core.http.constants.ContentType;
import top.telnetix.crawler.core.http.constants.HeaderName;
import top.telnetix.crawler.core.http.constants.HttpSchema;
import top.telnetix.crawler.core.http.entities.ProxyConfig;
import top.telnetix.crawler.core.http.entities.QueryParameters;
import top.telnetix.crawler.core.http.entities.RequestHeader;
import top.telnetix.crawler.core.http.entities.RequestLine;
import top.telnetix.crawler.core.http.entities.body.FormBody;
import top.telnetix.crawler.core.http.entities.body.HttpBody;
import top.telnetix.crawler.core.http.entities.body.MultipartBody;
import top.telnetix.crawler.core.http.entities.body.MultipartFileItem;
import top.telnetix.crawler.core.http.entities.body.MultipartStringItem;
import top.telnetix.crawler.core.http.entities.body.RawStringBody;
import top.telnetix.crawler.core.mapstruct.BeanMapper;

/**
 * OKHTTP工具
 */
@SuppressWarnings("NullableProblems")
public class OkHttpService implements HttpService {

    /**
     * 全局配置
     */
    private final GlobalCrawlerConfig globalConfig;
    /**
     * 不带代理配置的请求客户端
     */
    private final OkHttpClient httpClientWithoutProxy;

    /**
     * 构造方法
     * @param globalConfig 全局配置
     */
    public OkHttpService(GlobalCrawlerConfig globalConfig) {
        // 初始化全局配置
        this.globalConfig = globalConfig;
        // 创建代理不可用请求客户端
        this.httpClientWithoutProxy = new OkHttpClient
                .Builder()
                .addNetworkInterceptor(new HttpLoggingInterceptor(new HttpLogger()).setLevel(globalConfig.getLogLevel()))
                .build();
    }

    /**
     * 构造方法
     *
     * @param globalConfig         全局爬虫配置
     * @param httpClientWithoutProxy 没有代理配置的请求客户端
     */
    public OkHttpService(GlobalCrawlerConfig globalConfig, OkHttpClient httpClientWithoutProxy) {
        // The given client serves only requests without a proxy; proxied requests still get a
        // fresh client with the logging interceptor level from globalConfig.
        this.globalConfig = globalConfig;
        this.httpClientWithoutProxy = httpClientWithoutProxy;
    }


    /**
     * A missing request line is replaced with a new RequestLine so method() can still be read, and
     * a null method is sent as GET by the switch below.
     */
    @NotNull
    private static Request buildRequest(Crawler crawler) {
        return buildRequest(crawler.getUrl(), Objects.requireNonNullElseGet(crawler.getRequestLine(), RequestLine::new).method(),
                crawler.getQueryParameters(), crawler.getRequestHeader(), crawler.getRequestBody());
    }

    /**
     * 构造okHttp请求
     *
     * @return okHttp请求
     */
    @NotNull
    public static Request buildRequest(String url, RequestMethod method, QueryParameters queryParameters,
                                       RequestHeader requestHeader, HttpBody<?> httpBody) {
        // 获取请求构造器
        Request.Builder requestBuilder = new Request.Builder();
        // 保证URL地址正确
        if (!(url.startsWith(HttpSchema.HTTP.getValue()) || url.startsWith(HttpSchema.HTTPS.getValue()))) {
            // A URL that starts with neither schema value gets the HTTP schema value prepended
            // before parsing, so schemeless input goes over plain HTTP.
            url = HttpSchema.HTTP.getValue() + url;
        }

        // 获取URL构造器
        var urlBuilder = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder();

        // 设置查询参数
        if (queryParameters != null) {
            // addQueryParameter percent-encodes each pair and appends it after any query string
            // already in the URL.
            queryParameters.forEach(urlBuilder::addQueryParameter);
        }

        // 编码url
        requestBuilder.url(urlBuilder.build());
        // RequestMethod's nine constants and null each have a case that assigns this or throws, so
        // the method never returns null.
        Request request = null;

        // 设置请求头
        if (requestHeader != null && !requestHeader.isEmpty()) {
            // addHeader appends, so no entry here overwrites a header already on the builder.
            requestHeader.forEach((headerName, value) -> requestBuilder.addHeader(headerName.getValue(), value));
        }

        // 开始设置请求方法
        switch (method) {
            // No method given: send a bodiless GET.
            case null -> request = requestBuilder.method(RequestMethod.GET.name(), null).build();
            case GET -> request = requestBuilder.method(method.name(), null).build();
            // These methods always get a body: a null body becomes an empty FormBody, so a POST or
            // DELETE with no body sends an empty form.
            case POST, PUT, PATCH, DELETE -> {
                // 获取请求主体
                HttpBody<?> crawlerRequestBody = Objects.requireNonNullElseGet(httpBody, FormBody::new);
                // Chooses the OkHttp body by the runtime type of the HttpBody; any other subtype
                // reaches the default branch.
                switch (crawlerRequestBody) {
                    // Each form entry becomes one URL-encoded form field.
                    case FormBody formBody -> {
                        // 处理表单请求
                        var formBodyBuilder = new okhttp3.FormBody.Builder();
                        // 提取表单数据
                        var data = formBody.getData();
                        // 提前表单请求数据
                        data.forEach(formBodyBuilder::add);
                        // 设置请求
                        request = requestBuilder.method(method.name(), formBodyBuilder.build()).build();
                    }
                    // Builds multipart/form-data, with each map entry becoming one part.
                    case MultipartBody multipartBody -> {
                        // 处理表单请求
                        var multipartBodyBuilder = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
                        // 提取表单数据
                        var data = multipartBody.getData();
                        // 提前表单请求数据
                        data.forEach((name, multipartItemValueType) -> {
                            // A file item is sent with the OCTET_STREAM content type, and the
                            // part's filename comes from the item's value.
                            if (multipartItemValueType instanceof MultipartFileItem fileItem) {
                                RequestBody fileBody = RequestBody.create(fileItem.getValue(), MediaType.parse(ContentType.OCTET_STREAM.getValue()));
                                multipartBodyBuilder.addFormDataPart(name, fileItem.getValue().getName(), fileBody);
                            } else if (multipartItemValueType instanceof MultipartStringItem multipartStringItem) {
                                multipartBodyBuilder.addFormDataPart(name, multipartStringItem.getValue());
                            } else {
                                // One unsupported item aborts the whole build, and request then
                                // returns an ErrorCrawler.
                                throw new CrawlerException("不支持的请求体类型");
                            }
                        });
                        // 设置请求
                        request = requestBuilder.method(method.name(), multipartBodyBuilder.build()).build();
                    }
                    // 处理原始数据
                    case RawStringBody rawStringBody -> {
                        // The media type comes from the body with UTF-8 as its charset, and OkHttp
                        // encodes the body string with that charset.
                        MediaType mediaType = MediaType.parse(rawStringBody.getContentType(StandardCharsets.UTF_8));
                        RequestBody requestBody = RequestBody.create(rawStringBody.getBodyStr(), mediaType);
                        request = requestBuilder.method(method.name(), requestBody).build();
                    }
                    // request catches this and returns an ErrorCrawler.
                    default -> throw new CrawlerException("不支持的请求体类型");
                }
            }

            // These methods are sent without a body, so any httpBody passed in is ignored.
            case HEAD, OPTIONS, TRACE, CONNECT -> request = requestBuilder.method(method.name(), null).build();
        }
        return request;
    }

    /**
     * 获取请求客户端(有代理配置和无代理配置)
     *
     * @return 请求客户端
     */
    public OkHttpClient getOkHttpClient(Crawler crawler) {
        // 获取代理配置函数
        Function<Crawler, ProxyConfig> proxyConfigFunction = globalConfig.getProxyConfigFunction();
        // 不存在代理配置函数,直接返回无代理配置的请求客户端
        if (proxyConfigFunction == null) {
            // Without a proxy function every request shares the constructor's client; otherwise a
            // new client is built on each call that gets a proxy config, so proxied requests do
            // not share connections.
            return httpClientWithoutProxy;
        }

        // 调用全局配置的代理函数获取代理配置
        ProxyConfig proxyConfig = proxyConfigFunction.apply(crawler);
        // 代理配置不存在
        if (proxyConfig == null) {
            // 返回无代理配置的请求客户端
            return httpClientWithoutProxy;
        } else {
            // 代理配置存在
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient
                    .Builder()
                    .addNetworkInterceptor(new HttpLoggingInterceptor(new HttpLogger()).setLevel(globalConfig.getLogLevel()))
                    // 设置代理类型，IP，端口
                    .proxy(new Proxy(proxyConfig.type(), new InetSocketAddress(proxyConfig.ip(), proxyConfig.port())));

            // 获取用户名和密码
            String username = proxyConfig.username(), password = proxyConfig.password();

            // 如果用户名和密码都不为空
            if (StrUtil.isNotBlank(username) && StrUtil.isNotBlank(password)) {
                // 设置代理认证器
                okHttpClientBuilder.proxyAuthenticator((route, response) -> {
                    // OkHttp calls this when the proxy answers 407, and the request is retried
                    // with a Basic PROXY_AUTHORIZATION header. It is registered only when both
                    // username and password are non-blank.
                    String credential = Credentials.basic(username, password);
                    return response.request().newBuilder()
                            .header(HeaderName.PROXY_AUTHORIZATION.getValue(), credential)
                            .build();
                });
            }

            // 返回请求客户端
            return okHttpClientBuilder.build();
        }
    }

    @Override
    public Crawler request(Crawler crawler) {
        // The client is chosen per crawler, since the proxy function may return a different proxy,
        // or none, for each.
        OkHttpClient okHttpClient = getOkHttpClient(crawler);
        // 执行请求
        Call call;
        try {
            // Anything thrown while building, such as an unsupported body or an unparseable URL
            // making requireNonNull fail, returns an ErrorCrawler instead of propagating.
            call = okHttpClient.newCall(buildRequest(crawler));
        } catch (Exception e) {
            // 构建请求失败,返回错误爬虫
            return BeanMapper.convert(crawler, ErrorCrawler.class);
        }
        // Only a StreamCrawler keeps the response open: the handler reads its stream, which
        // AbstractCrawlerService closes once process returns or throws. The other types read
        // their bytes here, and reading them closes the response.
        try {
            // Runs synchronously. An IOException from the call or from reading the bytes below
            // becomes an ErrorCrawler, while exceptions of other types propagate.
            Response response = call.execute();
            // 变成爬虫响应
            ResponseBody body = response.body();
            // 防止出现空响应内容
            if (body != null) {
                // 获取响应类型
                MediaType mediaType = body.contentType();
                // 响应内容写入流爬虫
                StreamCrawler httpEntity = BeanMapper.convert(crawler, StreamCrawler.class);
                // 设置信息
                httpEntity.setContentLength(body.contentLength());
                // The status code is stored unchecked, so a 404 page still gets a typed crawler.
                httpEntity.setResponseCode(response.code());
                // The stream stays on the StreamCrawler unless a branch below recognizes the type
                // and reads the whole body with bytes() instead.
                httpEntity.setInputStream(body.byteStream());
                // 存在响应类型
                if (mediaType != null) {
                    // This is the full header value, parameters included, e.g. "text/html;
                    // charset=utf-8".
                    httpEntity.setContentType(mediaType.toString());
                    // 精细化配置解析结果
                    switch (mediaType.type()) {
                        // OkHttp lowercases type and subtype, so "Application/JSON" still reaches
                        // the json case; other top-level types, such as image, keep the
                        // StreamCrawler.
                        case "application" -> {
                            // Only exact subtypes match: "application/ld+json" has subtype
                            // "ld+json" and, like octet-stream, stays a StreamCrawler.
                            switch (mediaType.subtype()) {
                                // 将流爬虫变成json爬虫
                                case "json" -> {
                                    // The bytes are read here, so the response is closed before
                                    // the handler runs.
                                    JsonCrawler jsonCrawler = BeanMapper.convert(httpEntity, JsonCrawler.class);
                                    // bytes() holds the whole body in memory.
                                    jsonCrawler.setBodyBytes(body.bytes());
                                    httpEntity = jsonCrawler;
                                }
                                case "xml" -> {
                                    XmlCrawler xmlCrawler = BeanMapper.convert(httpEntity, XmlCrawler.class);
                                    xmlCrawler.setBodyBytes(body.bytes());
                                    httpEntity = xmlCrawler;
                                }
                                // JavaScript is kept as plain text.
                                case "javascript" -> {
                                    // 将流爬虫变成文本爬虫
                                    TextCrawler textCrawler = BeanMapper.convert(httpEntity, TextCrawler.class);
                                    textCrawler.setBodyBytes(body.bytes());
                                    httpEntity = textCrawler;
                                }
                            }
                        }
                        // Every text subtype is read into bytes: html gets an HtmlCrawler, the
                        // rest a TextCrawler.
                        case "text" -> {
                            switch (mediaType.subtype()) {
                                // 将流爬虫变成HTML爬虫
                                case "html" -> {
                                    HtmlCrawler htmlCrawler = BeanMapper.convert(httpEntity, HtmlCrawler.class);
                                    htmlCrawler.setBodyBytes(body.bytes());
                                    httpEntity = htmlCrawler;
                                }
                                // This includes text/xml, which becomes a TextCrawler, not an
                                // XmlCrawler, since only application/xml is matched above.
                                default -> {
                                    // 将流爬虫变成文本爬虫
                                    TextCrawler textCrawler = BeanMapper.convert(httpEntity, TextCrawler.class);
                                    textCrawler.setBodyBytes(body.bytes());
                                    httpEntity = textCrawler;
                                }
                            }
                        }
                    }
                }

                // Either the typed crawler or, for an unmatched or missing content type, the
                // StreamCrawler with its open stream.
                return httpEntity;
            } else {
                // A response with no body object is returned as an ErrorCrawler.
                return BeanMapper.convert(crawler, ErrorCrawler.class);
            }


        } catch (IOException e) {
            // 克隆为错误爬虫
            // 返回错误爬虫
            return BeanMapper.convert(crawler, ErrorCrawler.class);
        }

    }
}
