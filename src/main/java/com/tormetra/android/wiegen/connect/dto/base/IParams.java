package com.tormetra.android.wiegen.connect.dto.base;

/**
 * Parameters that can be checked before use; validate signals bad values with
 * IllegalArgumentException.
 */
public interface IParams extends IDto {
	void validate() throws IllegalArgumentException;
}
