package com.dorravel.serverlib.datastore;

import java.io.InputStream;
import java.nio.ByteBuffer;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Protobuf type {@code ServerLibStatus}
 */
public final class ServerLibStatus extends
    GeneratedMessageLite<ServerLibStatus, ServerLibStatus.Builder> implements
    ServerLibStatusOrBuilder {
  private ServerLibStatus() {
    encryptedSignedInUserId_ = "";
    encryptedSignedInUserPw_ = "";
    encryptedAuthorizedDeviceSerial_ = "";
    signedInUserId_ = "";
    encryptedSignedInEmail_ = "";
    signedInEmail_ = "";
    keystoreEncryptIv_ = "";
  }
  public static final int ENCRYPTED_SIGNED_IN_USER_ID_FIELD_NUMBER = 1;
  private String encryptedSignedInUserId_;
  /**
   * <code>string encrypted_signed_in_user_id = 1;</code>
   * @return The encryptedSignedInUserId.
   */
  @Override
  public String getEncryptedSignedInUserId() {
    return encryptedSignedInUserId_;
  }
  /**
   * <code>string encrypted_signed_in_user_id = 1;</code>
   * @return The bytes for encryptedSignedInUserId.
   */
  @Override
  public ByteString
      getEncryptedSignedInUserIdBytes() {
    return ByteString.copyFromUtf8(encryptedSignedInUserId_);
  }
  /**
   * <code>string encrypted_signed_in_user_id = 1;</code>
   * @param value The encryptedSignedInUserId to set.
   */
  private void setEncryptedSignedInUserId(
      String value) {
    Class<?> valueClass = value.getClass();
  encryptedSignedInUserId_ = value;
  }
  /**
   * <code>string encrypted_signed_in_user_id = 1;</code>
   */
  private void clearEncryptedSignedInUserId() {
    
    encryptedSignedInUserId_ = getDefaultInstance().getEncryptedSignedInUserId();
  }
  /**
   * <code>string encrypted_signed_in_user_id = 1;</code>
   * @param value The bytes for encryptedSignedInUserId to set.
   */
  private void setEncryptedSignedInUserIdBytes(
      ByteString value) {
    Class<?> valueClass = value.getClass();
  AbstractMessageLite.checkByteStringIsUtf8(value);
    encryptedSignedInUserId_ = value.toStringUtf8();
  }

  public static final int ENCRYPTED_SIGNED_IN_USER_PW_FIELD_NUMBER = 2;
  private String encryptedSignedInUserPw_;
  /**
   * <code>string encrypted_signed_in_user_pw = 2;</code>
   * @return The encryptedSignedInUserPw.
   */
  @Override
  public String getEncryptedSignedInUserPw() {
    return encryptedSignedInUserPw_;
  }
  /**
   * <code>string encrypted_signed_in_user_pw = 2;</code>
   * @return The bytes for encryptedSignedInUserPw.
   */
  @Override
  public ByteString
      getEncryptedSignedInUserPwBytes() {
    return ByteString.copyFromUtf8(encryptedSignedInUserPw_);
  }
  /**
   * <code>string encrypted_signed_in_user_pw = 2;</code>
   * @param value The encryptedSignedInUserPw to set.
   */
  private void setEncryptedSignedInUserPw(
      String value) {
    Class<?> valueClass = value.getClass();
  encryptedSignedInUserPw_ = value;
  }
  /**
   * <code>string encrypted_signed_in_user_pw = 2;</code>
   */
  private void clearEncryptedSignedInUserPw() {
    
    encryptedSignedInUserPw_ = getDefaultInstance().getEncryptedSignedInUserPw();
  }
  /**
   * <code>string encrypted_signed_in_user_pw = 2;</code>
   * @param value The bytes for encryptedSignedInUserPw to set.
   */
  private void setEncryptedSignedInUserPwBytes(
      ByteString value) {
    Class<?> valueClass = value.getClass();
  AbstractMessageLite.checkByteStringIsUtf8(value);
    encryptedSignedInUserPw_ = value.toStringUtf8();
  }

  public static final int ENCRYPTED_AUTHORIZED_DEVICE_SERIAL_FIELD_NUMBER = 3;
  private String encryptedAuthorizedDeviceSerial_;
  /**
   * <code>string encrypted_authorized_device_serial = 3;</code>
   * @return The encryptedAuthorizedDeviceSerial.
   */
  @Override
  public String getEncryptedAuthorizedDeviceSerial() {
    return encryptedAuthorizedDeviceSerial_;
  }
  /**
   * <code>string encrypted_authorized_device_serial = 3;</code>
   * @return The bytes for encryptedAuthorizedDeviceSerial.
   */
  @Override
  public ByteString
      getEncryptedAuthorizedDeviceSerialBytes() {
    return ByteString.copyFromUtf8(encryptedAuthorizedDeviceSerial_);
  }
  /**
   * <code>string encrypted_authorized_device_serial = 3;</code>
   * @param value The encryptedAuthorizedDeviceSerial to set.
   */
  private void setEncryptedAuthorizedDeviceSerial(
      String value) {
    Class<?> valueClass = value.getClass();
  encryptedAuthorizedDeviceSerial_ = value;
  }
  /**
   * <code>string encrypted_authorized_device_serial = 3;</code>
   */
  private void clearEncryptedAuthorizedDeviceSerial() {
    
    encryptedAuthorizedDeviceSerial_ = getDefaultInstance().getEncryptedAuthorizedDeviceSerial();
  }
  /**
   * <code>string encrypted_authorized_device_serial = 3;</code>
   * @param value The bytes for encryptedAuthorizedDeviceSerial to set.
   */
  private void setEncryptedAuthorizedDeviceSerialBytes(
      ByteString value) {
    Class<?> valueClass = value.getClass();
  AbstractMessageLite.checkByteStringIsUtf8(value);
    encryptedAuthorizedDeviceSerial_ = value.toStringUtf8();
  }

  public static final int IS_AUTO_SIGN_IN_FIELD_NUMBER = 4;
  private boolean isAutoSignIn_;
  /**
   * <code>bool is_auto_sign_in = 4;</code>
   * @return The isAutoSignIn.
   */
  @Override
  public boolean getIsAutoSignIn() {
    return isAutoSignIn_;
  }
  /**
   * <code>bool is_auto_sign_in = 4;</code>
   * @param value The isAutoSignIn to set.
   */
  private void setIsAutoSignIn(boolean value) {
    isAutoSignIn_ = value;
  }
  /**
   * <code>bool is_auto_sign_in = 4;</code>
   */
  private void clearIsAutoSignIn() {
    
    isAutoSignIn_ = false;
  }

  public static final int SIGNED_IN_USER_ID_FIELD_NUMBER = 5;
  private String signedInUserId_;
  /**
   * <code>string signed_in_user_id = 5;</code>
   * @return The signedInUserId.
   */
  @Override
  public String getSignedInUserId() {
    return signedInUserId_;
  }
  /**
   * <code>string signed_in_user_id = 5;</code>
   * @return The bytes for signedInUserId.
   */
  @Override
  public ByteString
      getSignedInUserIdBytes() {
    return ByteString.copyFromUtf8(signedInUserId_);
  }
  /**
   * <code>string signed_in_user_id = 5;</code>
   * @param value The signedInUserId to set.
   */
  private void setSignedInUserId(
      String value) {
    Class<?> valueClass = value.getClass();
  signedInUserId_ = value;
  }
  /**
   * <code>string signed_in_user_id = 5;</code>
   */
  private void clearSignedInUserId() {
    
    signedInUserId_ = getDefaultInstance().getSignedInUserId();
  }
  /**
   * <code>string signed_in_user_id = 5;</code>
   * @param value The bytes for signedInUserId to set.
   */
  private void setSignedInUserIdBytes(
      ByteString value) {
    Class<?> valueClass = value.getClass();
  AbstractMessageLite.checkByteStringIsUtf8(value);
    signedInUserId_ = value.toStringUtf8();
  }

  public static final int ENCRYPTED_SIGNED_IN_EMAIL_FIELD_NUMBER = 6;
  private String encryptedSignedInEmail_;
  /**
   * <code>string encrypted_signed_in_email = 6;</code>
   * @return The encryptedSignedInEmail.
   */
  @Override
  public String getEncryptedSignedInEmail() {
    return encryptedSignedInEmail_;
  }
  /**
   * <code>string encrypted_signed_in_email = 6;</code>
   * @return The bytes for encryptedSignedInEmail.
   */
  @Override
  public ByteString
      getEncryptedSignedInEmailBytes() {
    return ByteString.copyFromUtf8(encryptedSignedInEmail_);
  }
  /**
   * <code>string encrypted_signed_in_email = 6;</code>
   * @param value The encryptedSignedInEmail to set.
   */
  private void setEncryptedSignedInEmail(
      String value) {
    Class<?> valueClass = value.getClass();
  encryptedSignedInEmail_ = value;
  }
  /**
   * <code>string encrypted_signed_in_email = 6;</code>
   */
  private void clearEncryptedSignedInEmail() {
    
    encryptedSignedInEmail_ = getDefaultInstance().getEncryptedSignedInEmail();
  }
  /**
   * <code>string encrypted_signed_in_email = 6;</code>
   * @param value The bytes for encryptedSignedInEmail to set.
   */
  private void setEncryptedSignedInEmailBytes(
      ByteString value) {
    Class<?> valueClass = value.getClass();
  AbstractMessageLite.checkByteStringIsUtf8(value);
    encryptedSignedInEmail_ = value.toStringUtf8();
  }

  public static final int SIGNED_IN_EMAIL_FIELD_NUMBER = 7;
  private String signedInEmail_;
  /**
   * <code>string signed_in_email = 7;</code>
   * @return The signedInEmail.
   */
  @Override
  public String getSignedInEmail() {
    return signedInEmail_;
  }
  /**
   * <code>string signed_in_email = 7;</code>
   * @return The bytes for signedInEmail.
   */
  @Override
  public ByteString
      getSignedInEmailBytes() {
    return ByteString.copyFromUtf8(signedInEmail_);
  }
  /**
   * <code>string signed_in_email = 7;</code>
   * @param value The signedInEmail to set.
   */
  private void setSignedInEmail(
      String value) {
    Class<?> valueClass = value.getClass();
  signedInEmail_ = value;
  }
  /**
   * <code>string signed_in_email = 7;</code>
   */
  private void clearSignedInEmail() {
    
    signedInEmail_ = getDefaultInstance().getSignedInEmail();
  }
  /**
   * <code>string signed_in_email = 7;</code>
   * @param value The bytes for signedInEmail to set.
   */
  private void setSignedInEmailBytes(
      ByteString value) {
    Class<?> valueClass = value.getClass();
  AbstractMessageLite.checkByteStringIsUtf8(value);
    signedInEmail_ = value.toStringUtf8();
  }

  public static final int KEYSTORE_ENCRYPT_IV_FIELD_NUMBER = 8;
  private String keystoreEncryptIv_;
  /**
   * <code>string keystore_encrypt_iv = 8;</code>
   * @return The keystoreEncryptIv.
   */
  @Override
  public String getKeystoreEncryptIv() {
    return keystoreEncryptIv_;
  }
  /**
   * <code>string keystore_encrypt_iv = 8;</code>
   * @return The bytes for keystoreEncryptIv.
   */
  @Override
  public ByteString
      getKeystoreEncryptIvBytes() {
    return ByteString.copyFromUtf8(keystoreEncryptIv_);
  }
  /**
   * <code>string keystore_encrypt_iv = 8;</code>
   * @param value The keystoreEncryptIv to set.
   */
  private void setKeystoreEncryptIv(
      String value) {
    Class<?> valueClass = value.getClass();
  keystoreEncryptIv_ = value;
  }
  /**
   * <code>string keystore_encrypt_iv = 8;</code>
   */
  private void clearKeystoreEncryptIv() {
    
    keystoreEncryptIv_ = getDefaultInstance().getKeystoreEncryptIv();
  }
  /**
   * <code>string keystore_encrypt_iv = 8;</code>
   * @param value The bytes for keystoreEncryptIv to set.
   */
  private void setKeystoreEncryptIvBytes(
      ByteString value) {
    Class<?> valueClass = value.getClass();
  AbstractMessageLite.checkByteStringIsUtf8(value);
    keystoreEncryptIv_ = value.toStringUtf8();
  }

  public static ServerLibStatus parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ServerLibStatus parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ServerLibStatus parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ServerLibStatus parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ServerLibStatus parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ServerLibStatus parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ServerLibStatus parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ServerLibStatus parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ServerLibStatus parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ServerLibStatus parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ServerLibStatus parseFrom(CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ServerLibStatus parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ServerLibStatus prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ServerLibStatus}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ServerLibStatus, Builder> implements
      ServerLibStatusOrBuilder {
    // Construct using com.dorravel.serverlib.datastore.ServerLibStatus.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string encrypted_signed_in_user_id = 1;</code>
     * @return The encryptedSignedInUserId.
     */
    @Override
    public String getEncryptedSignedInUserId() {
      return instance.getEncryptedSignedInUserId();
    }
    /**
     * <code>string encrypted_signed_in_user_id = 1;</code>
     * @return The bytes for encryptedSignedInUserId.
     */
    @Override
    public ByteString
        getEncryptedSignedInUserIdBytes() {
      return instance.getEncryptedSignedInUserIdBytes();
    }
    /**
     * <code>string encrypted_signed_in_user_id = 1;</code>
     * @param value The encryptedSignedInUserId to set.
     * @return This builder for chaining.
     */
    public Builder setEncryptedSignedInUserId(
        String value) {
      copyOnWrite();
      instance.setEncryptedSignedInUserId(value);
      return this;
    }
    /**
     * <code>string encrypted_signed_in_user_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearEncryptedSignedInUserId() {
      copyOnWrite();
      instance.clearEncryptedSignedInUserId();
      return this;
    }
    /**
     * <code>string encrypted_signed_in_user_id = 1;</code>
     * @param value The bytes for encryptedSignedInUserId to set.
     * @return This builder for chaining.
     */
    public Builder setEncryptedSignedInUserIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setEncryptedSignedInUserIdBytes(value);
      return this;
    }

    /**
     * <code>string encrypted_signed_in_user_pw = 2;</code>
     * @return The encryptedSignedInUserPw.
     */
    @Override
    public String getEncryptedSignedInUserPw() {
      return instance.getEncryptedSignedInUserPw();
    }
    /**
     * <code>string encrypted_signed_in_user_pw = 2;</code>
     * @return The bytes for encryptedSignedInUserPw.
     */
    @Override
    public ByteString
        getEncryptedSignedInUserPwBytes() {
      return instance.getEncryptedSignedInUserPwBytes();
    }
    /**
     * <code>string encrypted_signed_in_user_pw = 2;</code>
     * @param value The encryptedSignedInUserPw to set.
     * @return This builder for chaining.
     */
    public Builder setEncryptedSignedInUserPw(
        String value) {
      copyOnWrite();
      instance.setEncryptedSignedInUserPw(value);
      return this;
    }
    /**
     * <code>string encrypted_signed_in_user_pw = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearEncryptedSignedInUserPw() {
      copyOnWrite();
      instance.clearEncryptedSignedInUserPw();
      return this;
    }
    /**
     * <code>string encrypted_signed_in_user_pw = 2;</code>
     * @param value The bytes for encryptedSignedInUserPw to set.
     * @return This builder for chaining.
     */
    public Builder setEncryptedSignedInUserPwBytes(
        ByteString value) {
      copyOnWrite();
      instance.setEncryptedSignedInUserPwBytes(value);
      return this;
    }

    /**
     * <code>string encrypted_authorized_device_serial = 3;</code>
     * @return The encryptedAuthorizedDeviceSerial.
     */
    @Override
    public String getEncryptedAuthorizedDeviceSerial() {
      return instance.getEncryptedAuthorizedDeviceSerial();
    }
    /**
     * <code>string encrypted_authorized_device_serial = 3;</code>
     * @return The bytes for encryptedAuthorizedDeviceSerial.
     */
    @Override
    public ByteString
        getEncryptedAuthorizedDeviceSerialBytes() {
      return instance.getEncryptedAuthorizedDeviceSerialBytes();
    }
    /**
     * <code>string encrypted_authorized_device_serial = 3;</code>
     * @param value The encryptedAuthorizedDeviceSerial to set.
     * @return This builder for chaining.
     */
    public Builder setEncryptedAuthorizedDeviceSerial(
        String value) {
      copyOnWrite();
      instance.setEncryptedAuthorizedDeviceSerial(value);
      return this;
    }
    /**
     * <code>string encrypted_authorized_device_serial = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearEncryptedAuthorizedDeviceSerial() {
      copyOnWrite();
      instance.clearEncryptedAuthorizedDeviceSerial();
      return this;
    }
    /**
     * <code>string encrypted_authorized_device_serial = 3;</code>
     * @param value The bytes for encryptedAuthorizedDeviceSerial to set.
     * @return This builder for chaining.
     */
    public Builder setEncryptedAuthorizedDeviceSerialBytes(
        ByteString value) {
      copyOnWrite();
      instance.setEncryptedAuthorizedDeviceSerialBytes(value);
      return this;
    }

    /**
     * <code>bool is_auto_sign_in = 4;</code>
     * @return The isAutoSignIn.
     */
    @Override
    public boolean getIsAutoSignIn() {
      return instance.getIsAutoSignIn();
    }
    /**
     * <code>bool is_auto_sign_in = 4;</code>
     * @param value The isAutoSignIn to set.
     * @return This builder for chaining.
     */
    public Builder setIsAutoSignIn(boolean value) {
      copyOnWrite();
      instance.setIsAutoSignIn(value);
      return this;
    }
    /**
     * <code>bool is_auto_sign_in = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsAutoSignIn() {
      copyOnWrite();
      instance.clearIsAutoSignIn();
      return this;
    }

    /**
     * <code>string signed_in_user_id = 5;</code>
     * @return The signedInUserId.
     */
    @Override
    public String getSignedInUserId() {
      return instance.getSignedInUserId();
    }
    /**
     * <code>string signed_in_user_id = 5;</code>
     * @return The bytes for signedInUserId.
     */
    @Override
    public ByteString
        getSignedInUserIdBytes() {
      return instance.getSignedInUserIdBytes();
    }
    /**
     * <code>string signed_in_user_id = 5;</code>
     * @param value The signedInUserId to set.
     * @return This builder for chaining.
     */
    public Builder setSignedInUserId(
        String value) {
      copyOnWrite();
      instance.setSignedInUserId(value);
      return this;
    }
    /**
     * <code>string signed_in_user_id = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearSignedInUserId() {
      copyOnWrite();
      instance.clearSignedInUserId();
      return this;
    }
    /**
     * <code>string signed_in_user_id = 5;</code>
     * @param value The bytes for signedInUserId to set.
     * @return This builder for chaining.
     */
    public Builder setSignedInUserIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setSignedInUserIdBytes(value);
      return this;
    }

    /**
     * <code>string encrypted_signed_in_email = 6;</code>
     * @return The encryptedSignedInEmail.
     */
    @Override
    public String getEncryptedSignedInEmail() {
      return instance.getEncryptedSignedInEmail();
    }
    /**
     * <code>string encrypted_signed_in_email = 6;</code>
     * @return The bytes for encryptedSignedInEmail.
     */
    @Override
    public ByteString
        getEncryptedSignedInEmailBytes() {
      return instance.getEncryptedSignedInEmailBytes();
    }
    /**
     * <code>string encrypted_signed_in_email = 6;</code>
     * @param value The encryptedSignedInEmail to set.
     * @return This builder for chaining.
     */
    public Builder setEncryptedSignedInEmail(
        String value) {
      copyOnWrite();
      instance.setEncryptedSignedInEmail(value);
      return this;
    }
    /**
     * <code>string encrypted_signed_in_email = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearEncryptedSignedInEmail() {
      copyOnWrite();
      instance.clearEncryptedSignedInEmail();
      return this;
    }
    /**
     * <code>string encrypted_signed_in_email = 6;</code>
     * @param value The bytes for encryptedSignedInEmail to set.
     * @return This builder for chaining.
     */
    public Builder setEncryptedSignedInEmailBytes(
        ByteString value) {
      copyOnWrite();
      instance.setEncryptedSignedInEmailBytes(value);
      return this;
    }

    /**
     * <code>string signed_in_email = 7;</code>
     * @return The signedInEmail.
     */
    @Override
    public String getSignedInEmail() {
      return instance.getSignedInEmail();
    }
    /**
     * <code>string signed_in_email = 7;</code>
     * @return The bytes for signedInEmail.
     */
    @Override
    public ByteString
        getSignedInEmailBytes() {
      return instance.getSignedInEmailBytes();
    }
    /**
     * <code>string signed_in_email = 7;</code>
     * @param value The signedInEmail to set.
     * @return This builder for chaining.
     */
    public Builder setSignedInEmail(
        String value) {
      copyOnWrite();
      instance.setSignedInEmail(value);
      return this;
    }
    /**
     * <code>string signed_in_email = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearSignedInEmail() {
      copyOnWrite();
      instance.clearSignedInEmail();
      return this;
    }
    /**
     * <code>string signed_in_email = 7;</code>
     * @param value The bytes for signedInEmail to set.
     * @return This builder for chaining.
     */
    public Builder setSignedInEmailBytes(
        ByteString value) {
      copyOnWrite();
      instance.setSignedInEmailBytes(value);
      return this;
    }

    /**
     * <code>string keystore_encrypt_iv = 8;</code>
     * @return The keystoreEncryptIv.
     */
    @Override
    public String getKeystoreEncryptIv() {
      return instance.getKeystoreEncryptIv();
    }
    /**
     * <code>string keystore_encrypt_iv = 8;</code>
     * @return The bytes for keystoreEncryptIv.
     */
    @Override
    public ByteString
        getKeystoreEncryptIvBytes() {
      return instance.getKeystoreEncryptIvBytes();
    }
    /**
     * <code>string keystore_encrypt_iv = 8;</code>
     * @param value The keystoreEncryptIv to set.
     * @return This builder for chaining.
     */
    public Builder setKeystoreEncryptIv(
        String value) {
      copyOnWrite();
      instance.setKeystoreEncryptIv(value);
      return this;
    }
    /**
     * <code>string keystore_encrypt_iv = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearKeystoreEncryptIv() {
      copyOnWrite();
      instance.clearKeystoreEncryptIv();
      return this;
    }
    /**
     * <code>string keystore_encrypt_iv = 8;</code>
     * @param value The bytes for keystoreEncryptIv to set.
     * @return This builder for chaining.
     */
    public Builder setKeystoreEncryptIvBytes(
        ByteString value) {
      copyOnWrite();
      instance.setKeystoreEncryptIvBytes(value);
      return this;
    }

  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ServerLibStatus();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "encryptedSignedInUserId_",
            "encryptedSignedInUserPw_",
            "encryptedAuthorizedDeviceSerial_",
            "isAutoSignIn_",
            "signedInUserId_",
            "encryptedSignedInEmail_",
            "signedInEmail_",
            "keystoreEncryptIv_",
          };
          String info =
              "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
              "\u0004\u0007\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ServerLibStatus> parser = PARSER;
        if (parser == null) {
          synchronized (ServerLibStatus.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final ServerLibStatus DEFAULT_INSTANCE;
  static {
    ServerLibStatus defaultInstance = new ServerLibStatus();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ServerLibStatus.class, defaultInstance);
  }

  public static ServerLibStatus getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<ServerLibStatus> PARSER;

  public static Parser<ServerLibStatus> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
