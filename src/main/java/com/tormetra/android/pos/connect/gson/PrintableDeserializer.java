/*
 * Resolves polymorphic Printable values. The JSON object's className field is appended to a fixed
 * package prefix, that class is loaded by reflection, and the object is parsed into it.
 */
package com.tormetra.android.pos.connect.gson;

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
            String className = pkg + json.getAsJsonObject().get("className").getAsString();
            // The printables Gson has no Printable adapter, so handing the element to it parses
            // the concrete class without calling this deserializer again for the same object.
            return WiConnegson.fromPrintablesJson(json, Class.forName(className));
        } catch (Exception e) {
            // A missing className, a non-object element or an unknown class all surface here
            // wrapped as one JsonParseException.
            throw new JsonParseException(e);
        }
    }
}
