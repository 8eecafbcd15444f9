/*
 * Picks a Converter by source class and destination class and applies it. The static block runs
 * once when the class loads. It scans this package for Converter subtypes and stores a mapper
 * instance for each interface in a two-key table. convert reads that table, and the list methods
 * call convert on each element in turn.
 */
package top.telnetix.crawler.core.mapstruct;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.dromara.hutool.core.map.multi.RowKeyTable;
import org.dromara.hutool.core.reflect.ClassUtil;
import org.dromara.hutool.core.reflect.TypeUtil;
import org.jetbrains.annotations.NotNull;
import org.mapstruct.factory.Mappers;

import top.telnetix.crawler.core.exception.CrawlerException;

/**
 * 爬虫转换器: 使用hutool提供的表格实现快速获取数据，使用mapstruct框架实现快速生成
 */

public class BeanMapper {
    /**
     * Rows are source classes and columns are destination classes; only the static block fills it.
     */
    private static final RowKeyTable<Class<?>, Class<?>, Converter<?, ?>> converters = new RowKeyTable<>();

    static {
        Set<Class<?>> classes = ClassUtil.scanPackageBySuper("top.telnetix.crawler.core.mapstruct", Converter.class);
        for (Class<?> aClass : classes) {
            // Impl classes are skipped here; Mappers.getMapper finds the implementation from the
            // interface.
            if (aClass.isInterface()) {
                Type[] typeArguments = TypeUtil.getTypeArguments(aClass);
                converters.put((Class<?>) typeArguments[0], (Class<?>) typeArguments[1], Mappers.getMapper((Class<Converter<?, ?>>) aClass));
            }
        }
    }

    public static <S, D> D convert(@NotNull S source, @NotNull Class<D> distClass) {
        // The key is the exact runtime class, so a subclass of a registered source class finds no
        // converter.
        Converter<?, ?> converter = converters.get(source.getClass(), distClass);
        if (converter == null) {
            throw new CrawlerException("转换器不存在");
        }
        return ((Converter<S, D>) converter).convert(source);
    }

    public static <S, D> List<D> convertList(@NotNull Collection<S> sourceCollection, @NotNull Class<D> clazz) {
        return sourceCollection.stream().map(item -> convert(item, clazz)).toList();
    }

    public static <S, D> List<D> convertList(@NotNull S[] sourceArray, @NotNull Class<D> clazz) {
        return Arrays.stream(sourceArray).map(item -> convert(item, clazz)).toList();
    }

}
