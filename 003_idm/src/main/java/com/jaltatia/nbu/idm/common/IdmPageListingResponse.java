package com.jaltatia.nbu.idm.common;

import com.jaltatia.nbu.idm.common.util.MdcUtil;
import com.jaltatia.nbu.idm.exception.IdmResultCode;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.slf4j.MDC;
import org.springframework.data.domain.Page;

/**
 * A page of items with the same request id, code and message as {@link IdmResponse}; page numbers
 * start at 0, like Spring Data's.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class IdmPageListingResponse<T> {

    /**
     * Read from the MDC when the response is built, so one built on a thread without a request id
     * carries null.
     */
    @Builder.Default
    private String requestId = MDC.get(MdcUtil.REQUEST_ID);

    @Builder.Default
    private int code = IdmResultCode.SUCCESS.getCode();

    @Builder.Default
    private String msg = IdmResultCode.SUCCESS.getMsg();

    private List<T> data;

    private int page;

    private int pageSize;

    private long total;

    private int totalPages;

    /**
     * A successful response holding the content and paging of the given page.
     */
    public IdmPageListingResponse(Page<T> page) {
        // Chained so the page response starts from the no-argument defaults before the page fields
        // are set.
        this();
        this.data = page.getContent();
        // Zero-based, as in Spring Data, so the first page is 0.
        this.page = page.getNumber();
        this.pageSize = page.getSize();
        this.total = page.getTotalElements();
        this.totalPages = page.getTotalPages();
    }
}
