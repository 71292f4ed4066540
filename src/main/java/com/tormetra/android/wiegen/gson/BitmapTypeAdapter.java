/*
 * Converts Bitmaps to and from JSON string primitives holding Base64 text of PNG bytes. serialize
 * compresses the bitmap to PNG and encodes it with NO_WRAP, so no line breaks appear in the
 * string. deserialize reverses both steps with the same flag.
 */
package com.tormetra.android.wiegen.gson;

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

public class BitmapTypeAdapter implements
        JsonSerializer<Bitmap>, JsonDeserializer<Bitmap> {
        public Bitmap deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context)
                      throws JsonParseException {

            // getAsString requires a JSON primitive, so an object or array here throws instead of
            // decoding.
            byte[] decodedString = Base64.decode(json.getAsString(), Base64.NO_WRAP);
            // BitmapFactory returns null when the bytes are not a decodable image, so the field
            // ends up null rather than failing.
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }
        public JsonElement serialize(Bitmap src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument of 100.
            src.compress(Bitmap.CompressFormat.PNG, 100, os);
            String encoded = Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
            return new JsonPrimitive(encoded);
        }
}
