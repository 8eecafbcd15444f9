/*
 * Stores query parameters as a map with one value per name. addParam overwrites an existing value,
 * while merge and mergeParam only add names that are not yet present, so values already held win
 * over incoming ones.
 */
package top.telnetix.crawler.core.http.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.dromara.hutool.core.util.ObjUtil;

public class QueryParameters implements Serializable {

    private final Map<String, String> paramMap;

    public QueryParameters() {
        this.paramMap = new HashMap<>();
    }

    public void addParam(String paramName, String value) {
        this.paramMap.put(paramName, value);
    }


    public String getParam(String paramName) {
        return this.paramMap.get(paramName);
    }

    public Map<String, String> getParams() {
        // Returns a clone made with ObjUtil.cloneByStream instead of the live map, and merge
        // iterates over that clone.
        return ObjUtil.cloneByStream(this.paramMap);
    }

    public void merge(QueryParameters queryParameters) {
        if (queryParameters == null) {
            return;
        }
        // A null source is ignored and leaves this object unchanged.
        queryParameters.getParams().forEach(this::mergeParam);
    }

    public void mergeParam(String paramName, String value) {
        // The check is on the key alone, so a name already mapped to null or "" still blocks the
        // incoming value.
        if (!this.paramMap.containsKey(paramName)) {
            this.addParam(paramName, value);
        }
    }

    public void forEach(BiConsumer<? super String, ? super String> action) {
        this.paramMap.forEach(action);
    }
}
