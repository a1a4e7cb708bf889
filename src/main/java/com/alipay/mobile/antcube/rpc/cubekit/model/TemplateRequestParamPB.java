/*
 * Wire protobuf entry naming one template and the version requested for it, sent inside the
 * repeated list of CubekitTemplateRequestPbPB. fillTagValue sets a field by tag, and equals and
 * hashCode both use the two fields.
 */
package com.alipay.mobile.antcube.rpc.cubekit.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TemplateRequestParamPB extends Message {

  public static final String DEFAULT_TEMPLATEID = "";
  public static final String DEFAULT_REQUESTVERSION = "";

  public static final int TAG_TEMPLATEID = 1;
  public static final int TAG_REQUESTVERSION = 2;

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public String templateId;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public String requestVersion;

  /**
   * A null source leaves both fields null after super runs.
   */
  public TemplateRequestParamPB(TemplateRequestParamPB builder) {
    super(builder);
    if (builder == null) {
      return;
    }
    this.templateId = builder.templateId;
    this.requestVersion = builder.requestVersion;
  }

  public TemplateRequestParamPB() {
  }

  /**
   * Tags other than 1 and 2 are ignored; the method returns this in every case, and a non-String
   * value throws ClassCastException.
   */
  public TemplateRequestParamPB fillTagValue(int tag, Object value) {
    switch (tag) {
      case TAG_TEMPLATEID:
        this.templateId = (String) value;
        break;
      case TAG_REQUESTVERSION:
        this.requestVersion = (String) value;
        break;
    }
    return this;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof TemplateRequestParamPB)) {
      return false;
    }

    TemplateRequestParamPB o = (TemplateRequestParamPB) other;
    return equals(templateId, o.templateId) && equals(requestVersion, o.requestVersion);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Uncached while zero: templateId hashing to 2 and requestVersion to 5 give 2*37+5 = 79, which
    // is then stored.
    if (result == 0) {
      result = (templateId != null ? templateId.hashCode() : 0);
      result = result * 37 + (requestVersion != null ? requestVersion.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}
