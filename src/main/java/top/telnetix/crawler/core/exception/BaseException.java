/*
 * Unchecked base exception whose message constructors fill the {} placeholders in the reason, in
 * order, from params through StrUtil.format.
 */
package top.telnetix.crawler.core.exception;

import org.dromara.hutool.core.text.StrUtil;

/**
 * 基础异常
 */
public abstract class BaseException extends RuntimeException {
    public BaseException() {
        super();
    }

    public BaseException(String reason, Object... params) {
        // For example, ("bad {}", 3) gives the message "bad 3".
        super(StrUtil.format(reason, params));
    }

    public BaseException(String reason, Throwable cause, Object... params) {
        super(StrUtil.format(reason, params), cause);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
