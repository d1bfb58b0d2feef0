/*
 * Maps role strings to enum constants that each carry a numeric code, and supplies a Jackson
 * deserializer that turns a JSON role string straight into that code.
 */
package com.jaltatia.nbu.common.global;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public enum DeviceRoleType {

  MASTER("master", 1),
  SLAVE("slave", 0),
  OTHER("other", -1);

  private String value;
  private int code;

  DeviceRoleType(String value, int code) {
    this.code = code;
    this.value = value;
  }

  /**
   * The match is exact and case-sensitive, and an unknown string or null yields OTHER instead of
   * failing; for example "Master" gives OTHER.
   */
  public static DeviceRoleType value(String value) {
    for (DeviceRoleType roleType : DeviceRoleType.values()) {
      if (roleType.value.equals(value)) {
        return roleType;
      }
    }
    return OTHER;
  }

  public int getCode() {
    return code;
  }

  public String getValue() {
    return value;
  }

  public static class DecoRoleJsonDeserializer extends JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
        throws IOException {
      // JSON "master" becomes 1, "slave" 0, and anything else -1.
      return DeviceRoleType.value(jsonParser.getText()).getCode();
    }
  }
}
