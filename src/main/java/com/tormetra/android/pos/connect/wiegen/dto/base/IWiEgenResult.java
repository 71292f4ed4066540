package com.tormetra.android.pos.connect.wiegen.dto.base;

/**
 * Marker for result objects; it adds no members beyond IWiEgenDto.
 */
public interface IWiEgenResult extends IWiEgenDto {
}
