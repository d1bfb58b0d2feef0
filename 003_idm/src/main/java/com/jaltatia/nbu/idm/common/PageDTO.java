package com.jaltatia.nbu.idm.common;

import com.jaltatia.nbu.idm.constants.GlobalConstant;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import lombok.Data;

/**
 * Paging bound from the query parameters page (from 0) and pageSize.
 */
@Data
public class PageDTO {

    /**
     * Zero-based, so the first page is 0.
     */
    @Min(0)
    private int page = 0;

    /**
     * Used when the query parameter is absent.
     */
    @Min(1)
    @Max(10000) // GlobalConstant.MAX_PAGE_SIZE, which is an Integer and so no annotation constant
    private int pageSize = GlobalConstant.DEFAULT_PAGE_SIZE;
}
