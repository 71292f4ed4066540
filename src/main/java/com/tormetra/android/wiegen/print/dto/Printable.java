package com.tormetra.android.wiegen.print.dto;

import android.os.Parcelable;

/**
 * A print item; its JSON carries the simple class name (PrintBase's className) that
 * PrintableDeserializer resolves.
 */
public interface Printable extends Parcelable {
}
