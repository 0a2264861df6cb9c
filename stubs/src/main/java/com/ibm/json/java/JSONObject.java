// Stand-in for its maker's JSON library: a JSON object, as a map from names to values. Parsing and
// printing are handed to Jackson.
package com.ibm.json.java;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSONObject extends HashMap<String, Object> implements JSONArtifact {
    private static final ObjectMapper mapper = new ObjectMapper().registerModule(new SimpleModule()
            .addAbstractTypeMapping(Map.class, JSONObject.class)
            .addAbstractTypeMapping(List.class, JSONArray.class));

    public static JSONObject parse(Reader reader) throws IOException {
        return mapper.readValue(reader, JSONObject.class);
    }

    @Override
    public String toString() {
        try {
            return mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
