/*
 * Common type for a multipart part's value, parameterised by what the part holds.
 */
package top.telnetix.crawler.core.http.entities.body;

public interface MultipartItemValueType<T> {
    T getValue();
}
