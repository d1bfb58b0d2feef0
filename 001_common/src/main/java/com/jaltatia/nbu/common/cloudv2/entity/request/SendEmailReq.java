/*
 * Email request with a sender address and nickname, a recipient, a subject and content. Lombok
 * supplies a builder and getters and setters for each field.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
public class SendEmailReq {

    @Setter
    @Getter
    private String fromAddress;
    @Setter
    @Getter
    private String nickname;
    @Setter
    @Getter
    private String toAddress;
    @Setter
    @Getter
    private String subject;
    @Setter
    @Getter
    private String content;
}
