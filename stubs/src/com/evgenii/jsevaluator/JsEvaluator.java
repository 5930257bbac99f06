/*
 * Stand-in for jsevaluator-android 1.x (com.evgenii.jsevaluator.JsEvaluator): evaluates a
 * JavaScript string with Mozilla Rhino (interpreted mode, standard objects only) instead of a
 * hidden WebView, and gives the value of the last statement as a String to the callback, posted
 * on the main thread.
 */
package com.evgenii.jsevaluator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

public class JsEvaluator {

    private static final String TAG = "JsEvaluator";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsEvaluator(Context context) {
    }

    /**
     * Runs the script on the calling thread; the result ("undefined" when the script has no value,
     * "" when it fails, the error being logged) reaches callback.onResult on the main thread.
     */
    public void evaluate(String js, final JsCallback callback) {
        String value;
        org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
        try {
            rhino.setOptimizationLevel(-1);
            Scriptable scope = rhino.initStandardObjects();
            Object result = rhino.evaluateString(scope, js, "script", 1, null);
            value = org.mozilla.javascript.Context.toString(result);
        } catch (RhinoException e) {
            Log.e(TAG, "script failed: " + e.getMessage());
            value = "";
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        if (callback == null) {
            return;
        }
        final String result = value;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
