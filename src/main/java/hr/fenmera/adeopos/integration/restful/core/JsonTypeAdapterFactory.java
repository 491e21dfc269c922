/*
 * Gson factory that wraps, for every type, the adapter Gson would otherwise use. Writes pass
 * straight to that delegate; reads first parse the whole JSON value into a JsonElement tree, then
 * bind the tree through the delegate.
 */
package hr.fenmera.adeopos.integration.restful.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class JsonTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory in its lookup, so the wrapped adapter is the next
        // in line and create does not recurse into itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        // nullSafe makes a JSON null read as null and a null value write as JSON null, so neither
        // reaches the inner methods.
        return new TypeAdapter<T>() {
            @Override
            public void write(final JsonWriter out, final T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(final JsonReader in) throws IOException {
                // Consumes the full JSON value from the reader before any binding starts.
                final JsonElement tree = elementAdapter.read(in);
                return delegate.fromJsonTree(tree);
            }
        }.nullSafe();
    }
}
