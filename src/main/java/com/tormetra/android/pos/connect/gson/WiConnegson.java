/*
 * Holds two shared, lenient Gson instances, built once in the static initializer. The DTO instance
 * serves the connect DTOs and adds adapters for byte arrays, Printables and Bitmaps plus an extra
 * adapter factory. The printables instance knows only Bitmaps. PrintableDeserializer hands each
 * concrete Printable to it, so parsing a Printable subclass does not loop back into that
 * deserializer.
 */
package com.tormetra.android.pos.connect.gson;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.wiegen.print.dto.Printable;

public class WiConnegson {

    private static final Gson dtoGson;
    private static final Gson printablesGson;

    static {

        GsonBuilder builder = new GsonBuilder();
        builder.setLenient();
        builder.registerTypeAdapterFactory(SingleToArrayTypeAdapter.FACTORY);
        builder.registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter());
        builder.registerTypeHierarchyAdapter(Printable.class, new PrintableDeserializer());
        builder.registerTypeHierarchyAdapter(Bitmap.class, new BitmapTypeAdapter());
        dtoGson = builder.create();

        builder = new GsonBuilder();
        builder.setLenient();
        builder.registerTypeHierarchyAdapter(Bitmap.class, new BitmapTypeAdapter());
        printablesGson = builder.create();
    }

    public static Gson getDtoGson() {
        return dtoGson;
    }

    public static Gson getPrintablesGson() {
        return printablesGson;
    }

    public static String toDtoJson(IConnectDto o) {
        return dtoGson.toJson(o);
    }

    public static IConnectDto fromDtoJson(String json, Class<?> dtoClass) {
        // The cast throws ClassCastException when dtoClass does not implement IConnectDto.
        return (IConnectDto) dtoGson.fromJson(json, dtoClass);
    }

    public static Printable fromPrintablesJson(JsonElement json, Class<?> printableClass) {
        return (Printable) printablesGson.fromJson(json, printableClass);
    }
}
