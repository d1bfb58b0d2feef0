/*
 * Request carrying a list of EAPIntlFwQuery entries on top of AbstractV2InternalRequest, with
 * Lombok accessors and both constructors but no builder.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.jaltatia.nbu.common.cloudv2.EAPIntlFwQuery;
import com.jaltatia.nbu.common.cloudv2.entity.AbstractV2InternalRequest;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class GetEAPIntlFwListReq extends AbstractV2InternalRequest {

  private List<EAPIntlFwQuery> queryList;

}
