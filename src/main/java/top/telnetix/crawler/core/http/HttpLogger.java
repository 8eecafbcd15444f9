/*
 * Passes each line that OkHttp's logging interceptor produces to this class's slf4j logger at info
 * level.
 */
package top.telnetix.crawler.core.http;

import lombok.extern.slf4j.Slf4j;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

/**
 * HTTP日志，将请求日志写入slf4j
 */
@Slf4j
public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(@NotNull String message) {
        log.info(message);
    }
}
