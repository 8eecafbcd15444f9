/*
 * Multipart part whose value is a File, held in a public mutable field that getValue returns.
 */
package top.telnetix.crawler.core.http.entities.body;

import java.io.File;

public class MultipartFileItem implements MultipartItemValueType<File>{

    public File value;

    @Override
    public File getValue() {
        return value;
    }
}
