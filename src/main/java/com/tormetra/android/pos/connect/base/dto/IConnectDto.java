package com.tormetra.android.pos.connect.base.dto;

/**
 * Marks the classes that DtoUtil marshalls and unmarshalls.
 */
public interface IConnectDto {
}
