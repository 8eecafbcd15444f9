/*
 * Body held as a raw JSON string. getData parses the string into a map on each call and setData
 * serialises a map back into it, which lets the inherited merge combine two JSON bodies key by
 * key.
 */
package top.telnetix.crawler.core.http.entities.body;

import java.util.HashMap;
import java.util.Map;

import org.dromara.hutool.core.text.StrUtil;
import org.jetbrains.annotations.NotNull;

import top.telnetix.crawler.core.http.constants.ContentType;
import top.telnetix.crawler.core.utils.JsonUtil;

public class JsonBody extends RawStringBody {

    private final String contentType = ContentType.JSON.getValue();

    @Override
    public @NotNull Map<String, Object> getData() {
        String bodyStr = this.getBodyStr();
        // Null, empty or whitespace text gives a new empty map instead of being parsed.
        if (StrUtil.isBlank(bodyStr)) {
            return new HashMap<>();
        }
        // The result is parsed afresh on each call and not stored, so edits to it are lost unless
        // passed to setData.
        return JsonUtil.parse(bodyStr, Map.class);
    }

    /**
     * 合并后的数据写回请求体字符串
     */
    @Override
    public void setData(Map<String, Object> data) {
        this.setBodyStr(JsonUtil.toJsonStr(data));
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
