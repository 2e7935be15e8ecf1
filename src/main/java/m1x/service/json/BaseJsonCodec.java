package m1x.service.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import e.f.a.b.c_2;

/**
 * Each instance owns a JsonFactory bound to its own JsonMapper, so the parsers it creates can read
 * whole trees.
 */
public abstract class BaseJsonCodec {

    public final JsonFactory jsonFactory;

    public BaseJsonCodec() {
        JsonMapper objectMapper = new JsonMapper();
        c_2 factoryBuilder = new c_2();
        // allow single-quoted strings in parsed JSON
        JsonParser.Feature feature = JsonReadFeature.ALLOW_SINGLE_QUOTES._mappedFeature;
        if (feature != null) {
            // ORs the feature's mask into the builder flags and keeps any bits already set.
            factoryBuilder.b = feature._mask | factoryBuilder.b;
        }
        jsonFactory = new JsonFactory(factoryBuilder);
        // Without this codec, reading values from the factory's parsers fails with the "No
        // ObjectCodec" error.
        jsonFactory._objectCodec = objectMapper;
    }

}
