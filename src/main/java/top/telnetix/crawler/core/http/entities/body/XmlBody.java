/*
 * Body held as raw XML text. getData turns the document into a map on each call and setData
 * rebuilds the XML text from a map, which lets the inherited merge combine two XML bodies element
 * by element.
 */
package top.telnetix.crawler.core.http.entities.body;

import java.util.HashMap;
import java.util.Map;

import org.dromara.hutool.core.text.StrUtil;
import org.dromara.hutool.core.xml.XmlUtil;
import org.jetbrains.annotations.NotNull;

import top.telnetix.crawler.core.http.constants.ContentType;

public class XmlBody extends RawStringBody {

    private final String contentType = ContentType.XML.getValue();

    @Override
    public @NotNull Map<String, Object> getData() {
        String bodyStr = this.getBodyStr();
        // Null, empty or whitespace text gives an empty map instead of being parsed.
        if (StrUtil.isBlank(bodyStr)) {
            return new HashMap<>();
        }
        return XmlUtil.xmlToMap(bodyStr);
    }

    /**
     * 合并后的数据写回请求体字符串，保留原有的根元素
     */
    @Override
    public void setData(Map<String, Object> data) {
        // The current text must be read before it is overwritten, because it is the only source of
        // the root tag name.
        String bodyStr = this.getBodyStr();
        // Blank text has no root to keep, so the library's default root is used; otherwise the
        // existing XML is parsed again just to read its root tag name.
        this.setBodyStr(StrUtil.isBlank(bodyStr) ? XmlUtil.mapToXmlStr(data)
                : XmlUtil.mapToXmlStr(data, XmlUtil.getRootElement(XmlUtil.parseXml(bodyStr)).getTagName()));
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
