/*
 * Wire protobuf message describing one template resource returned by the RPC: file checksum, file
 * URL, template id, resource version and extra info, all strings. fillTagValue sets a field by its
 * tag number, the copy constructor clones another instance, and equals and hashCode cover all five
 * fields with the hash cached after first use.
 */
package com.alipay.mobile.antcube.rpc.cubekit.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CubekitTemplateResourcePB extends Message {

  public static final String DEFAULT_FILEMD5 = "";
  public static final String DEFAULT_FILEURL = "";
  public static final String DEFAULT_TEMPLATEID = "";
  public static final String DEFAULT_TEMPLATERESOURCEVERSION = "";
  public static final String DEFAULT_EXTENDINFO = "";

  public static final int TAG_FILEMD5 = 1;
  public static final int TAG_FILEURL = 2;
  public static final int TAG_TEMPLATEID = 3;
  public static final int TAG_TEMPLATERESOURCEVERSION = 4;
  public static final int TAG_EXTENDINFO = 5;

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public String fileMD5;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public String fileUrl;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public String templateId;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public String templateResourceVersion;

  @ProtoField(tag = 5, type = Message.Datatype.STRING)
  public String extendInfo;

  /**
   * A null source leaves all five fields null after super runs.
   */
  public CubekitTemplateResourcePB(CubekitTemplateResourcePB builder) {
    super(builder);
    if (builder == null) {
      return;
    }
    this.fileMD5 = builder.fileMD5;
    this.fileUrl = builder.fileUrl;
    this.templateId = builder.templateId;
    this.templateResourceVersion = builder.templateResourceVersion;
    this.extendInfo = builder.extendInfo;
  }

  public CubekitTemplateResourcePB() {
  }

  /**
   * Unknown tags are ignored and this is returned unchanged; a non-String value throws
   * ClassCastException.
   */
  public CubekitTemplateResourcePB fillTagValue(int tag, Object value) {
    switch (tag) {
      case TAG_FILEMD5:
        this.fileMD5 = (String) value;
        break;
      case TAG_FILEURL:
        this.fileUrl = (String) value;
        break;
      case TAG_TEMPLATEID:
        this.templateId = (String) value;
        break;
      case TAG_TEMPLATERESOURCEVERSION:
        this.templateResourceVersion = (String) value;
        break;
      case TAG_EXTENDINFO:
        this.extendInfo = (String) value;
        break;
    }
    return this;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof CubekitTemplateResourcePB)) {
      return false;
    }

    CubekitTemplateResourcePB o = (CubekitTemplateResourcePB) other;
    return equals(fileMD5, o.fileMD5) && equals(fileUrl, o.fileUrl)
            && equals(templateId, o.templateId)
            && equals(templateResourceVersion, o.templateResourceVersion)
            && equals(extendInfo, o.extendInfo);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero marks an uncached hash, so an all-null resource, whose hash is 0, is recomputed on
    // every call. Each step is result*37 plus the next hash: fileMD5 hashing to 3 and fileUrl to 4
    // give 3*37+4 = 115 before templateId is added.
    if (result == 0) {
      result = (fileMD5 != null ? fileMD5.hashCode() : 0);
      result = result * 37 + (fileUrl != null ? fileUrl.hashCode() : 0);
      result = result * 37 + (templateId != null ? templateId.hashCode() : 0);
      result = result * 37 + (templateResourceVersion != null ? templateResourceVersion.hashCode() : 0);
      result = result * 37 + (extendInfo != null ? extendInfo.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}
