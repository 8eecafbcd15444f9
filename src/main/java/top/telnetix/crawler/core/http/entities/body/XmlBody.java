package top.telnetix.crawler.core.http.entities.body;

import java.util.HashMap;
import java.util.Map;

import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.xml.XmlUtil;
import org.jetbrains.annotations.NotNull;

import top.telnetix.crawler.core.http.constants.ContentType;

public class XmlBody extends RawStringBody {

    private final String contentType = ContentType.XML.getValue();

    /**
     * The XML is converted on every call. A blank or null body gives an empty map. Changes to the
     * result do not reach the body string.
     */
    @Override
    public @NotNull Map<String, Object> getData() {
        String bodyStr = this.getBodyStr();
        if (StrUtil.isBlank(bodyStr)) {
            return new HashMap<>();
        }
        Map<String, Object> data = XmlUtil.xmlToMap(bodyStr);
        return data;
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
