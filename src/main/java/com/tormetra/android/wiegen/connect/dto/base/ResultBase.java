/*
 * Result DTO base with no fields of its own beyond what DtoBase holds.
 */
package com.tormetra.android.wiegen.connect.dto.base;

public abstract class ResultBase extends DtoBase implements IResult {
    public ResultBase(String[] clientParams) {
        super(clientParams);
    }
}
