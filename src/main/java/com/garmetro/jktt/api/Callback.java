/*
 * Base callback with a no-op string success hook and a required failure hook.
 */
package com.garmetro.jktt.api;

public abstract class Callback {
    public void onSuccess(String jsonStr) {
    }
    public abstract void onFailure(String reason, String message);
}
