/*
 * The constructor takes a Context and keeps no state from it.
 */
package com.galneVia.carkey.carremotekey;

import android.content.Context;

public class SFun {
    public SFun(Context context) {
    }
}
