/*
 * Response that wraps the list of EAP firmware entries.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

import com.jaltatia.nbu.common.cloudv2.entity.EAPFwInfo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetEAPIntlFwListResp {
    private List<EAPFwInfo> fwList;
}
