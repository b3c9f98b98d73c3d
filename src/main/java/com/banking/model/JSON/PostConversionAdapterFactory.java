/*
 * Wraps Gson's normal adapter for each type it is asked about, so that right after an object is
 * parsed, a result implementing IPostConvertible gets a postDeSerialization callback to fill in
 * derived state. Writing passes straight through to the delegate unchanged.
 */
package com.banking.model.JSON;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PostConversionAdapterFactory implements TypeAdapterFactory {

    public interface IPostConvertible {
        void postDeSerialization();
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        // getDelegateAdapter skips this factory when looking up the adapter, so the wrapper calls
        // the next adapter in line instead of recursing into itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            @SuppressWarnings({ "rawtypes", "unchecked" })
            public T read(JsonReader in) throws IOException {

                T t = delegate.read(in);
                // A JSON null reads as a null result, which fails the instanceof test and is
                // returned without a callback.
                if (t instanceof IPostConvertible) {
                    ((IPostConvertible) t).postDeSerialization();
                }
                return t;
            }
        };
    }
}
