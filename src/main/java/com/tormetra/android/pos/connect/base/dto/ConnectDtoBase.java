package com.tormetra.android.pos.connect.base.dto;

import java.util.Objects;

public abstract class ConnectDtoBase implements IConnectDto {

    /**
     * True only for an object of the same class, so subclasses may cast obj once this is true.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    protected static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
