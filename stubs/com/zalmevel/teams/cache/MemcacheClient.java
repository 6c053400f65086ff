package com.zalmevel.teams.cache;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.SerializationUtils;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's memcache client: values are kept serialized in memory, so a reader
 * gets its own copy as from a cache server.
 */
@Component
public class MemcacheClient {
    private final Map<String, byte[]> values = new ConcurrentHashMap<>();

    public Object get(String key) {
        byte[] value = values.get(key);
        return value == null ? null : SerializationUtils.deserialize(value);
    }

    public void set(String key, Object value) {
        values.put(key, SerializationUtils.serialize((Serializable) value));
    }
}
