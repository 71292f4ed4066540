package com.tormetra.android.print.pojo;

import java.util.Objects;

/**
 * Parent of the print pojos: their equals methods compare fields through the null-safe
 * equals(Object, Object).
 */
public abstract class PrintableBase {

    protected static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
