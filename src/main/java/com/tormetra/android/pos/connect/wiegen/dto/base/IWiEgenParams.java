/*
 * Marks a DTO that can check its own contents, reporting problems with IllegalArgumentException.
 */
package com.tormetra.android.pos.connect.wiegen.dto.base;

public interface IWiEgenParams extends IWiEgenDto {
	void validate() throws IllegalArgumentException;
}
