/*
 * Wire protobuf reply to the template-resource RPC, carrying a success flag, a message string and
 * a repeated list of CubekitTemplateResourcePB entries. Fields are filled by tag through
 * fillTagValue or copied from another instance, and equals and hashCode both cover all three
 * fields.
 */
package com.alipay.mobile.antcube.rpc.cubekit.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CubekitTemplateResponsePbPB extends Message {

  /**
   * Nothing here assigns DEFAULT_SUCCESS, so an unset success field stays null and readers see
   * null as well as true or false.
   */
  public static final Boolean DEFAULT_SUCCESS = false;
  public static final String DEFAULT_MESSAGE = "";
  public static final List<CubekitTemplateResourcePB> DEFAULT_RESOURCES = Collections.emptyList();

  public static final int TAG_SUCCESS = 1;
  public static final int TAG_MESSAGE = 2;
  public static final int TAG_RESOURCES = 3;

  @ProtoField(tag = 1, type = Message.Datatype.BOOL)
  public Boolean success;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public String message;

  @ProtoField(tag = 3, label = Message.Label.REPEATED)
  public List<CubekitTemplateResourcePB> resources;

  public CubekitTemplateResponsePbPB(CubekitTemplateResponsePbPB builder) {
    super(builder);
    if (builder == null) {
      return;
    }
    this.success = builder.success;
    this.message = builder.message;
    this.resources = copyOf(builder.resources);
  }

  public CubekitTemplateResponsePbPB() {
  }

  public CubekitTemplateResponsePbPB fillTagValue(int tag, Object value) {
    switch (tag) {
      case TAG_SUCCESS:
        this.success = (Boolean) value;
        break;
      case TAG_MESSAGE:
        this.message = (String) value;
        break;
      // The list is stored through immutableCopyOf, whereas the copy constructor uses copyOf.
      case TAG_RESOURCES:
        this.resources = immutableCopyOf((List<CubekitTemplateResourcePB>) value);
        break;
    }
    return this;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof CubekitTemplateResponsePbPB)) {
      return false;
    }

    CubekitTemplateResponsePbPB o = (CubekitTemplateResponsePbPB) other;
    return equals(success, o.success) && equals(message, o.message)
            && equals(resources, o.resources);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = (success != null ? success.hashCode() : 0);
      result = result * 37 + (message != null ? message.hashCode() : 0);
      // A null resources list adds 1, the same as an empty list's List.hashCode, so null and empty
      // lists give equal hashes.
      result = result * 37 + (resources != null ? resources.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }
}
