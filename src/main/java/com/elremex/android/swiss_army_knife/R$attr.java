package com.elremex.android.swiss_army_knife;

/**
 * Declares no constants, so no attribute ID can be referenced through it.
 */
public final class R$attr {
    public R$attr() {
    }
}
