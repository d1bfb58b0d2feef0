/*
 * Describes one email: sender address and display name, recipient, subject and body, all settable
 * after building.
 */
package com.jaltatia.nbu.idm.platformcloud.bean;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
public class SendEmailReq {

    private String fromAddress;
    private String nickname;
    private String toAddress;
    private String subject;
    private String content;
}
