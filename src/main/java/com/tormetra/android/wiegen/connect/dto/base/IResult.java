package com.tormetra.android.wiegen.connect.dto.base;

/**
 * Marker for result objects; it adds no members beyond IDto.
 */
public interface IResult extends IDto {
}
