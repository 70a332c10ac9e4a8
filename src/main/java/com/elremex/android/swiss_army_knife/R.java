package com.elremex.android.swiss_army_knife;

public final class R {
}
