package com.galdarix.hfapp.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON array text to a list of beans.
 */
public class GsonUtil {

    /** The beans of a JSON array; null when the text is no JSON array of such objects. */
    public <T> List<T> parseString2List(String json, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            List<T> list = new ArrayList<>();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, clazz));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
