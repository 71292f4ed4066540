package com.tormetra.android.wiegen.print.dto;

/**
 * Parcels carry the ordinal, so the order of the constants stays fixed.
 */
public enum BarCodeType {
    CODE128
}
