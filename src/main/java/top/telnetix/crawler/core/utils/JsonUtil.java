/*
 * Holds one shared Jackson ObjectMapper, configured once when the class loads, and wraps it in
 * null-tolerant helpers for writing objects as JSON and reading JSON back. On read, unknown JSON
 * properties are ignored. On write, null fields are left out. LocalDateTime, LocalDate and
 * LocalTime use fixed hutool normal-pattern formatters in both directions. Each Jackson processing
 * error is rethrown as a CrawlerException, so callers deal with a single exception type.
 */
package top.telnetix.crawler.core.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.dromara.hutool.core.date.DatePattern;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.telnetix.crawler.core.exception.CrawlerException;

public class JsonUtil {

    private static final Logger log = LoggerFactory.getLogger(JsonUtil.class);

    /**
     * These are public so other code can reuse exactly the same date and time formats.
     */
    public static final LocalDateTimeSerializer localDateTimeSerializer = new LocalDateTimeSerializer(DatePattern.NORM_DATETIME_FORMATTER);
    public static final LocalDateSerializer localDateSerializer = new LocalDateSerializer(DatePattern.NORM_DATE_FORMATTER);
    public static final LocalTimeSerializer localTimeSerializer = new LocalTimeSerializer(DatePattern.NORM_TIME_FORMATTER);
    public static final LocalDateTimeDeserializer localDateTimeDeserializer = new LocalDateTimeDeserializer(DatePattern.NORM_DATETIME_FORMATTER);
    public static final LocalDateDeserializer localDateDeserializer = new LocalDateDeserializer(DatePattern.NORM_DATE_FORMATTER);
    public static final LocalTimeDeserializer localTimeDeserializer = new LocalTimeDeserializer(DatePattern.NORM_TIME_FORMATTER);

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static{
        // Static initializers run top to bottom, so the formatter fields above are already set
        // when init registers them; moving this block above them would hand null values to the
        // module.
        init();
    }


    private static void init(){
        // 反序列化时多字段不报错
        OBJECT_MAPPER.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // 将NULL属性值去掉
        OBJECT_MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // All configuration finishes here before any helper can run, since Jackson's ObjectMapper
        // is only meant to be shared across threads once its setup is complete.
        OBJECT_MAPPER.registerModule(buildJavaTimeModule());
    }

    /**
     * Builds a fresh module on each call and overrides its default handling with the six shared
     * formatters, so a value written in one pattern is parsed back with the same pattern.
     */
    public static JavaTimeModule buildJavaTimeModule() {
        JavaTimeModule module = new JavaTimeModule();
        module.addSerializer(LocalDateTime.class, localDateTimeSerializer);
        module.addSerializer(LocalDate.class, localDateSerializer);
        module.addSerializer(LocalTime.class, localTimeSerializer);
        module.addDeserializer(LocalDateTime.class, localDateTimeDeserializer);
        module.addDeserializer(LocalDate.class, localDateDeserializer);
        module.addDeserializer(LocalTime.class, localTimeDeserializer);
        return module;
    }

    public static String toJsonPrettyStr(Object object){
        try {
            // A null object yields a null string rather than the JSON text null.
            if(object == null){
                return null;
            }
            // Uses the same settings as toJsonStr, with line breaks and indentation added.
            return OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new CrawlerException(e);
        }
    }

    public static String toJsonStr(Object object){
        try {
            if(object == null){
                return null;
            }
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new CrawlerException(e);
        }
    }

    /**
     * Use the Class overload for plain types, JavaType for types built at runtime, and
     * TypeReference for generic types such as a List of some entity, which a Class alone cannot
     * describe.
     */
    public static<T> T parse(String jsonStr, Class<T> tClass){
        try {
            // Null input returns null, while malformed JSON reaches Jackson and comes back as a
            // CrawlerException.
            if(jsonStr == null){
                return null;
            }
            return OBJECT_MAPPER.readValue(jsonStr, tClass);
        } catch (JsonProcessingException e) {
            throw new CrawlerException(e);
        }
    }

    public static<T> T parse(String jsonStr, JavaType javaType){
        try {
            if(jsonStr == null){
                return null;
            }
            return OBJECT_MAPPER.readValue(jsonStr, javaType);
        } catch (JsonProcessingException e) {
            throw new CrawlerException(e);
        }
    }

    public static<T> T parse(String jsonStr, TypeReference<T> valueTypeRef){
        try {
            if(jsonStr == null){
                return null;
            }
            return OBJECT_MAPPER.readValue(jsonStr, valueTypeRef);
        } catch (JsonProcessingException e) {
            throw new CrawlerException(e);
        }
    }

}
