/*
 * Gives subclasses one JSON factory that accepts single-quoted strings and has a JsonMapper
 * attached as its codec, so parsers it creates can read trees.
 */
package m1x.service.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import com.fasterxml.jackson.core.JsonFactoryBuilder;

public abstract class BaseJsonCodec {

    public final JsonFactory jsonFactory;

    public BaseJsonCodec() {
        JsonMapper objectMapper = new JsonMapper();
        // allow single-quoted strings in parsed JSON
        jsonFactory = new JsonFactoryBuilder().enable(JsonReadFeature.ALLOW_SINGLE_QUOTES).build();
        // Parsers made by this factory report this mapper as their codec, which the tree reads in
        // subclasses check for.
        jsonFactory.setCodec(objectMapper);
    }

}
