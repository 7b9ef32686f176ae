/*
 * Typed callback whose hooks do nothing unless overridden; it may carry a Gson TypeToken, and its
 * List overload passes the list on as T through an unchecked cast.
 */
package com.garmetro.jktt.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VolleyCallback<T> extends Callback {

    public VolleyCallback(TypeToken<T> typeToken) {
        setType(typeToken);
    }

    public VolleyCallback() {
    }

    public void onSuccess(T t) {

    }

    protected void onSuccess(List<?> t) {
        onSuccess((T) t);
    }

    private TypeToken<T> type;

    public TypeToken<T> getType() {
        return type;
    }

    public void setType(TypeToken<T> type) {
        this.type = type;
    }

    public void onFailure(String reason, String message) {
    }
}
