/*
 * Multipart part whose value is text, held in a public mutable field that getValue returns.
 */
package top.telnetix.crawler.core.http.entities.body;

public class MultipartStringItem implements MultipartItemValueType<String> {

    public String value;

    @Override
    public String getValue() {
        return value;
    }
}
