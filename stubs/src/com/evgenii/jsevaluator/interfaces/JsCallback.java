/*
 * Stand-in for jsevaluator-android 1.x (com.evgenii.jsevaluator.interfaces.JsCallback): receives
 * the result of JsEvaluator.evaluate on the main thread.
 */
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String value);
}
