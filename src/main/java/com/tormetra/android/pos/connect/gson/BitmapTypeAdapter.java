/*
 * Converts Bitmap values to and from JSON strings for Gson. Serializing compresses the bitmap as
 * PNG and Base64-encodes the bytes, without line breaks, into a JSON string primitive.
 * Deserializing reverses this: it Base64-decodes the string and lets BitmapFactory decode the
 * image bytes.
 */
package com.tormetra.android.pos.connect.gson;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

public class BitmapTypeAdapter implements JsonSerializer<Bitmap>, JsonDeserializer<Bitmap> {

    @Override
    public Bitmap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        byte[] decodedString = Base64.decode(json.getAsString(), Base64.NO_WRAP);
        // BitmapFactory.decodeByteArray returns null for bytes that are not a decodable image, so
        // a bad image yields a null value rather than an exception.
        return  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    @Override
    public JsonElement serialize(Bitmap src, Type typeOfSrc, JsonSerializationContext context) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the platform ignores the quality value 100 and pixels survive the
        // round trip unchanged.
        src.compress(Bitmap.CompressFormat.PNG, 100, os);
        String encoded = Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
        return new JsonPrimitive(encoded);
    }
}
