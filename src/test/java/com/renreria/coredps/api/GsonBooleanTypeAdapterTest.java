/*
 * Checks that GsonBooleanTypeAdapter reads the server's boolean flags, as JSON booleans, numbers
 * or strings, into a nullable Boolean, using Node's is_adv field.
 */
package com.renreria.coredps.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.renreria.coredps.api.data.Node;
import com.renreria.coredps.api.utils.GsonBooleanTypeAdapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GsonBooleanTypeAdapterTest {

    /**
     * Registered for Boolean.class, so Node's Boolean is_adv field is read through the adapter.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, new GsonBooleanTypeAdapter()).create();

    private Boolean isAdv(String json) {
        // The given JSON value is placed as is_adv in a one-field object.
        return gson.fromJson("{\"is_adv\": " + json + "}", Node.class).isAdv();
    }

    @Test
    public void readsTheServersFlagsInEachForm() {
        assertEquals(true, isAdv("true"));
        assertEquals(true, isAdv("1"));
        assertEquals(true, isAdv("\"1\""));
        assertEquals(true, isAdv("\"true\""));
        assertEquals(false, isAdv("false"));
        assertEquals(false, isAdv("0"));
        assertEquals(false, isAdv("\"0\""));
        assertEquals(false, isAdv("\"false\""));
        // JSON null and the empty string both give null rather than false.
        assertNull(isAdv("null"));
        assertNull(isAdv("\"\""));
    }

    @Test(expected = JsonParseException.class)
    public void refusesAnythingElse() {
        // Any other string must fail to parse with JsonParseException.
        isAdv("\"maybe\"");
    }
}
