/*
 * Password check result that adds the account id, email, attempt counters and lock minutes to the
 * shared internal response fields.
 */
package com.jaltatia.nbu.common.cloudv2.entity.response;

import com.jaltatia.nbu.common.cloudv2.entity.AbstractV2InternalResponse;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CheckPasswordResp extends AbstractV2InternalResponse {
 private String accountId;

 private String email;

 /**
  * The counters are primitive ints, so a counter missing from the response reads as 0.
  */
 private int failedAttempts;

 private int remainAttempts;

 private int lockedMinutes;
}
