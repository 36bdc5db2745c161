/*
 * Writes LocalDateTime values in one text pattern and reads them back from several input shapes.
 * Any failure is wrapped in JsonParseException, so Gson reports it as a parse error.
 */
package com.yf.nn.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** Gson 的 LocalDateTime 读写："yyyy-MM-dd HH:mm:ss"，也接受 ISO 串和 [年,月,日,时,分,秒] 数组 */
public class LocalDateAdapter implements JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public JsonElement serialize(LocalDateTime src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.format(FORMAT));
    }

    @Override
    public LocalDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (json.isJsonArray()) {
                JsonArray a = json.getAsJsonArray();
                int[] v = new int[6];
                // Missing array entries stay 0. That works for hour, minute and second, but
                // LocalDateTime.of throws when the month or day is missing.
                for (int i = 0; i < 6 && i < a.size(); i++) v[i] = a.get(i).getAsInt();
                return LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5]);
            }
            String s = json.getAsString().trim();
            // A 10-character date-only value gets midnight appended. The space is then turned into
            // T, so the ISO parser accepts both "date time" and ISO forms.
            if (s.length() == 10) s += " 00:00:00";
            return LocalDateTime.parse(s.replace(' ', 'T'));
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }
}
