/*
 * Converts java.util.Date values to and from JSON for Gson. Dates are written as Date.toString()
 * text and read with a fixed yyyy-MM-dd HH:mm:ss pattern, and text that fails to parse becomes
 * null.
 */
package com.renreria.coredps.api.utils;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GsonDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private static final String TAG = GsonDateTypeAdapter.class.getCanonicalName();

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // The output follows Date.toString(), so it carries the default time zone's name.
        return new JsonPrimitive(src.toString());
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // parses in the default time zone and ignores any text after the pattern ends.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(json.getAsString());
        } catch (IllegalArgumentException ignored) {
            return context.deserialize(json, Date.class);
        } catch (ParseException e) {
            // Unparseable text is logged and yields null, so the target field stays null instead
            // of failing the whole parse.
            Log.e(TAG, e.getMessage());

            return null;
        }
    }
}
