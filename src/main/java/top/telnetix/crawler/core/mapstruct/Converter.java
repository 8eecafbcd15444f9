package top.telnetix.crawler.core.mapstruct;

import org.jetbrains.annotations.Nullable;

/**
 * 通用转换接口
 *
 * @param <S> 源类型
 * @param <T> 目标类型
 */
@FunctionalInterface
public interface Converter<S, T> {

    /**
     * The Impl converters return null only for a null source.
     */
    @Nullable
    T convert(S source);

}
