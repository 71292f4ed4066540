/*
 * A Gson adapter that lets any Collection-typed value be read from either a JSON array or a lone
 * element. The factory fetches the adapter Gson would otherwise use, skipping this factory, plus
 * the element's adapter, and wraps both. Writing always goes through the delegate, so output stays
 * an ordinary JSON array.
 */
package com.tormetra.android.pos.connect.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Reads a Collection field that the JSON gives as a single value as a one-element collection;
 * arrays and everything else go to the delegate adapter unchanged.
 */
public class SingleToArrayTypeAdapter<E> extends TypeAdapter<Collection<E>> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null lets Gson move on to its next factory for types that aren't
            // collections.
            if (!Collection.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // For List<String> this yields String. A raw Collection has no type argument, so its
            // elements are read as Object.
            Type elementType = type.getType() instanceof ParameterizedType
                    ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : Object.class;
            // getDelegateAdapter skips this factory, so the delegate doesn't loop back into this
            // adapter.
            TypeAdapter delegate = gson.getDelegateAdapter(this, type);
            TypeAdapter element = gson.getAdapter(TypeToken.get(elementType));
            return new SingleToArrayTypeAdapter(delegate, element);
        }
    };

    private final TypeAdapter<Collection<E>> delegate;
    private final TypeAdapter<E> elementAdapter;

    private SingleToArrayTypeAdapter(TypeAdapter<Collection<E>> delegate, TypeAdapter<E> elementAdapter) {
        this.delegate = delegate;
        this.elementAdapter = elementAdapter;
    }

    @Override
    public void write(JsonWriter out, Collection<E> value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public Collection<E> read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        // A JSON null also goes to the delegate, which returns null rather than a one-element
        // collection.
        if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.NULL) {
            return delegate.read(in);
        }
        // an empty array builds the collection type that the delegate would build
        Collection<E> collection = delegate.fromJson("[]");
        // Example: the JSON string "x" for a List<String> field gives a list holding just "x".
        collection.add(elementAdapter.read(in));
        return collection;
    }
}
