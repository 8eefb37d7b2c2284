package com.solvolio.app.zwtlp.base;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus event: action names the kind of event, tag what happened, params carry its values.
 */
public class BaseEvent {
    public String action;
    public String tag;
    private final Map<String, Object> params = new HashMap<>();

    public BaseEvent() {
    }

    public BaseEvent(String action, String tag) {
        this.action = action;
        this.tag = tag;
    }

    /**
     * Returns this so calls can be chained. A later value under the same key replaces the earlier
     * one.
     */
    public BaseEvent putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * The value under key, or def when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T getParam(String key, T def) {
        Object value = params.get(key);
        // A key stored with a null value also yields def. The cast is unchecked, so a wrong T
        // fails only where the caller uses the value.
        return value == null ? def : (T) value;
    }
}
