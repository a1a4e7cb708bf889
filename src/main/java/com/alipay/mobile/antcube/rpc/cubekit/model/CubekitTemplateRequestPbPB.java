/*
 * Wire protobuf message passed to the template-resource RPC, carrying ten client and device
 * strings plus a repeated list of TemplateRequestParamPB entries. fillTagValue sets one field at a
 * time by its tag number, and the copy constructor clones another instance instead. equals and
 * hashCode both cover all eleven fields, so they stay consistent, and hashCode caches its result
 * in the hashCode field inherited from Message.
 */
package com.alipay.mobile.antcube.rpc.cubekit.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CubekitTemplateRequestPbPB extends Message {

  /**
   * Nothing in this class assigns these defaults to the fields, so a field left unset stays null
   * rather than taking one of these values.
   */
  public static final String DEFAULT_PLATFORM = "";
  public static final String DEFAULT_PRODUCTVERSION = "";
  public static final String DEFAULT_USERID = "";
  public static final String DEFAULT_PHONEBRAND = "";
  public static final String DEFAULT_PHONEMODEL = "";
  public static final String DEFAULT_OSVERSION = "";
  public static final String DEFAULT_NETTYPE = "";
  public static final String DEFAULT_EXTRAPARAM = "";
  public static final String DEFAULT_UTDID = "";
  public static final String DEFAULT_CUBESDKVERSION = "";
  public static final List<TemplateRequestParamPB> DEFAULT_TEMPLATEREQUESTPARAMS = Collections.emptyList();

  /**
   * These numbers mirror the ProtoField tags below; changing one without the other makes
   * fillTagValue write the wrong field.
   */
  public static final int TAG_PLATFORM = 1;
  public static final int TAG_PRODUCTVERSION = 2;
  public static final int TAG_USERID = 3;
  public static final int TAG_PHONEBRAND = 4;
  public static final int TAG_PHONEMODEL = 5;
  public static final int TAG_OSVERSION = 6;
  public static final int TAG_NETTYPE = 7;
  public static final int TAG_EXTRAPARAM = 8;
  public static final int TAG_UTDID = 9;
  public static final int TAG_CUBESDKVERSION = 10;
  public static final int TAG_TEMPLATEREQUESTPARAMS = 11;

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public String platform;
  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public String productVersion;
  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public String userId;
  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public String phoneBrand;
  @ProtoField(tag = 5, type = Message.Datatype.STRING)
  public String phoneModel;
  @ProtoField(tag = 6, type = Message.Datatype.STRING)
  public String osVersion;
  @ProtoField(tag = 7, type = Message.Datatype.STRING)
  public String netType;
  @ProtoField(tag = 8, type = Message.Datatype.STRING)
  public String extraParam;
  @ProtoField(tag = 9, type = Message.Datatype.STRING)
  public String utdid;
  @ProtoField(tag = 10, type = Message.Datatype.STRING)
  public String cubeSdkVersion;
  @ProtoField(tag = 11, label = Message.Label.REPEATED)
  public List<TemplateRequestParamPB> templateRequestParams;

  /**
   * A null source leaves every field null after super runs; otherwise the strings are assigned
   * directly and the list goes through Message.copyOf.
   */
  public CubekitTemplateRequestPbPB(CubekitTemplateRequestPbPB builder) {
    super(builder);
    if (builder == null) {
      return;
    }
    this.platform = builder.platform;
    this.productVersion = builder.productVersion;
    this.userId = builder.userId;
    this.phoneBrand = builder.phoneBrand;
    this.phoneModel = builder.phoneModel;
    this.osVersion = builder.osVersion;
    this.netType = builder.netType;
    this.extraParam = builder.extraParam;
    this.utdid = builder.utdid;
    this.cubeSdkVersion = builder.cubeSdkVersion;
    this.templateRequestParams = copyOf(builder.templateRequestParams);
  }

  public CubekitTemplateRequestPbPB() {
  }

  /**
   * Sets only the field whose tag matches and returns this for chaining; an unknown tag is
   * silently ignored, and a value of the wrong type throws ClassCastException. The list goes
   * through immutableCopyOf here, unlike the copyOf used by the copy constructor.
   */
  public CubekitTemplateRequestPbPB fillTagValue(int tag, Object value) {
    switch (tag) {
      case TAG_PLATFORM:
        this.platform = (String) value;
        break;
      case TAG_PRODUCTVERSION:
        this.productVersion = (String) value;
        break;
      case TAG_USERID:
        this.userId = (String) value;
        break;
      case TAG_PHONEBRAND:
        this.phoneBrand = (String) value;
        break;
      case TAG_PHONEMODEL:
        this.phoneModel = (String) value;
        break;
      case TAG_OSVERSION:
        this.osVersion = (String) value;
        break;
      case TAG_NETTYPE:
        this.netType = (String) value;
        break;
      case TAG_EXTRAPARAM:
        this.extraParam = (String) value;
        break;
      case TAG_UTDID:
        this.utdid = (String) value;
        break;
      case TAG_CUBESDKVERSION:
        this.cubeSdkVersion = (String) value;
        break;
      case TAG_TEMPLATEREQUESTPARAMS:
        this.templateRequestParams = immutableCopyOf((List<TemplateRequestParamPB>) value);
        break;
    }
    return this;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof CubekitTemplateRequestPbPB)) {
      return false;
    }

    CubekitTemplateRequestPbPB o = (CubekitTemplateRequestPbPB) other;
    // Fields are compared in declaration order with the null-aware Message.equals helper, stopping
    // at the first difference.
    return equals(platform, o.platform) && equals(productVersion, o.productVersion)
            && equals(userId, o.userId) && equals(phoneBrand, o.phoneBrand)
            && equals(phoneModel, o.phoneModel) && equals(osVersion, o.osVersion)
            && equals(netType, o.netType) && equals(extraParam, o.extraParam)
            && equals(utdid, o.utdid) && equals(cubeSdkVersion, o.cubeSdkVersion)
            && equals(templateRequestParams, o.templateRequestParams);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means not yet computed, so a message whose combined hash is really 0 is recomputed on
    // every call; once a nonzero hash is cached, later field changes are not reflected.
    if (result == 0) {
      result = (platform != null ? platform.hashCode() : 0);
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0:
      // platform hashing to 2 and productVersion to 5 gives 2*37+5 = 79 after this line.
      result = result * 37 + (productVersion != null ? productVersion.hashCode() : 0);
      result = result * 37 + (userId != null ? userId.hashCode() : 0);
      result = result * 37 + (phoneBrand != null ? phoneBrand.hashCode() : 0);
      result = result * 37 + (phoneModel != null ? phoneModel.hashCode() : 0);
      result = result * 37 + (osVersion != null ? osVersion.hashCode() : 0);
      result = result * 37 + (netType != null ? netType.hashCode() : 0);
      result = result * 37 + (extraParam != null ? extraParam.hashCode() : 0);
      result = result * 37 + (utdid != null ? utdid.hashCode() : 0);
      result = result * 37 + (cubeSdkVersion != null ? cubeSdkVersion.hashCode() : 0);
      // A null list adds 1 rather than 0, the same as an empty list's List.hashCode.
      result = result * 37 + (templateRequestParams != null ? templateRequestParams.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }
}
