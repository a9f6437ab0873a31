/*
 * Maps JSON booleans, numbers and strings to Boolean by trying each form in turn, and writes a
 * Boolean back as a JSON boolean.
 */
package com.renreria.coredps.api.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for Boolean. The server sends flags as true/false, 1/0, "1"/"0" or "true"/"false";
 * a null or empty value stays null.
 */
public class GsonBooleanTypeAdapter implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        // An object or an array throws here from getAsJsonPrimitive.
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            // Any nonzero number is true; getAsInt truncates, so 0.5 reads as 0 and gives false.
            return primitive.getAsInt() != 0;
        }
        // Text is trimmed first, so " 1 " is true and a blank string counts as null.
        String value = primitive.getAsString().trim();
        if (value.isEmpty()) {
            return null;
        }
        if (value.equals("1") || value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equals("0") || value.equalsIgnoreCase("false")) {
            return false;
        }
        // Any other text, e.g. "yes", fails the whole parse.
        throw new JsonParseException("Not a boolean: " + value);
    }
}
