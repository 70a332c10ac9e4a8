package com.elremex.android.calculator;

import java.util.Hashtable;

/**
 * Maps key codes to their KeyFunction. Registering a code again replaces it. Every code used by
 * the key arrays must be registered, because callers use get results directly.
 */
public class KeysHashtable extends Hashtable<Integer, KeyFunction> {
    /** the outer object (that is the calculator activity) */
    final CalculatorActivity activity;

    public KeysHashtable(CalculatorActivity activity) {
        super();
        this.activity = activity;
    }

    public final void addFunction(final int keyCode, final int function, final String label) {
        KeyFunction keyFunc = new KeyFunction(keyCode, function, label);
        this.put(keyCode, keyFunc);
    }

    /** registers an action key (kind 4) with its own background */
    public final void addFunctionWithBackground(final int keyCode, final String label, final int background) {
        KeyFunction keyFunc = new KeyFunction(keyCode, 4, label);
        keyFunc.setSlot(background);
        this.put(keyCode, keyFunc);
    }
}
