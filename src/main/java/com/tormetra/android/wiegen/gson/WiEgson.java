/*
 * Builds two lenient Gson instances once, at class load. dtoGson serves DTO conversion with
 * adapters for single-to-array values, byte arrays, Printables and Bitmaps. printablesGson knows
 * only Bitmaps, and PrintableDeserializer uses it after choosing a concrete class. Because it
 * lacks the Printable hierarchy adapter, that second parse does not loop back into the
 * deserializer.
 */
package com.tormetra.android.wiegen.gson;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.tormetra.android.wiegen.connect.dto.base.IDto;
import com.tormetra.android.wiegen.print.dto.Printable;

public class WiEgson {
    private static final Gson dtoGson;
    private static final Gson printablesGson;
    static{
        GsonBuilder builder = new GsonBuilder();
        builder.setLenient();
        builder.registerTypeAdapterFactory(SingleToArrayTypeAdapter.FACTORY);
        builder.registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter());
        builder.registerTypeHierarchyAdapter(Printable.class, new PrintableDeserializer());
        builder.registerTypeHierarchyAdapter(Bitmap.class, new BitmapTypeAdapter());
        dtoGson = builder.create();
        // A fresh builder is needed because the first one already carries the Printable adapter.
        builder = new GsonBuilder();
        builder.setLenient();
        builder.registerTypeHierarchyAdapter(Bitmap.class, new BitmapTypeAdapter());
        printablesGson = builder.create();
    }

    public static String toDtoJson(IDto o){
        return dtoGson.toJson(o);
    }

    public static IDto fromDtoJson(String json, Class<?> dtoClass){
        // The parsed object is cast to IDto, so passing a class that does not implement it throws
        // ClassCastException.
        return (IDto) dtoGson.fromJson(json, dtoClass);
    }

    public static Printable fromPrintablesJson(JsonElement json, Class<?> printableClass){
        // The cast to Printable fails if printableClass does not implement it.
        return (Printable) printablesGson.fromJson(json, printableClass);
    }
}
