/*
 * Collects object-storage access settings: endpoint, bucket name, key id and secret, a security
 * token and two timing values. The class only stores what it is given and does no checking.
 */
package com.galdarix.hfapp.bean;

public class ParametersOfOSSEntity {

    /**
     * Boxed Long, so both timing fields start as null; unboxing either one into a long before it
     * is set throws NullPointerException.
     */
    private Long expiration;//过期时间
    private String bucketName;//bucket名字
    private String keyId;
    private String endPoint;//Endpoint
    private String securityToken;
    /**
     * Read together with keyId and securityToken, and returned as given with no masking.
     */
    private String keySecret;
    private Long validTime;// 接口可用时间

    public Long getExpiration() {
        return expiration;
    }

    public void setExpiration(Long expiration) {
        this.expiration = expiration;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getKeySecret() {
        return keySecret;
    }

    public void setKeySecret(String keySecret) {
        this.keySecret = keySecret;
    }

    public Long getValidTime() {
        return validTime;
    }

    public void setValidTime(Long validTime) {
        this.validTime = validTime;
    }
}
