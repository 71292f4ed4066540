/*
 * Chooses the concrete Printable class from the JSON object's className field and parses the
 * element as that class.
 */
package com.tormetra.android.wiegen.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.lang.reflect.Type;

public class PrintableDeserializer implements JsonDeserializer<Printable> {

    private static final String pkg = "com.tormetra.android.wiegen.print.dto.";

    @Override
    public Printable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // The name is appended to the fixed package prefix, so "X" resolves to
            // com.tormetra.android.wiegen.print.dto.X. The className field must be present and a
            // string.
            String className = pkg + json.getAsJsonObject().get("className").getAsString();
            // Parsing goes through WiEgson's second Gson, which lacks this deserializer, so it
            // does not re-enter here.
            return WiEgson.fromPrintablesJson(json, Class.forName(className));
        }catch(Exception e){
            throw new JsonParseException(e);
        }
    }
}
