package com.dorravel.serverlib.datastore;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by ServerLibStatus and its Builder. Builder getters read the builder's
 * current working instance. Each *Bytes getter re-encodes its string as UTF-8 on every call.
 */
public interface ServerLibStatusOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * Returns the instance with every field unset, which is also the value each clear method
   * restores.
   */
  @Override
  MessageLite getDefaultInstanceForType();

  /**
   * <code>string encrypted_signed_in_user_id = 1;</code>
   * @return The encryptedSignedInUserId.
   */
   String getEncryptedSignedInUserId();
  /**
   * <code>string encrypted_signed_in_user_id = 1;</code>
   * @return The bytes for encryptedSignedInUserId.
   */
   ByteString
      getEncryptedSignedInUserIdBytes();

  /**
   * <code>string encrypted_signed_in_user_pw = 2;</code>
   * @return The encryptedSignedInUserPw.
   */
   String getEncryptedSignedInUserPw();
  /**
   * <code>string encrypted_signed_in_user_pw = 2;</code>
   * @return The bytes for encryptedSignedInUserPw.
   */
   ByteString
      getEncryptedSignedInUserPwBytes();

  /**
   * <code>string encrypted_authorized_device_serial = 3;</code>
   * @return The encryptedAuthorizedDeviceSerial.
   */
   String getEncryptedAuthorizedDeviceSerial();
  /**
   * <code>string encrypted_authorized_device_serial = 3;</code>
   * @return The bytes for encryptedAuthorizedDeviceSerial.
   */
   ByteString
      getEncryptedAuthorizedDeviceSerialBytes();

  /**
   * <code>bool is_auto_sign_in = 4;</code>
   * @return The isAutoSignIn.
   */
   boolean getIsAutoSignIn();

  /**
   * <code>string signed_in_user_id = 5;</code>
   * @return The signedInUserId.
   */
   String getSignedInUserId();
  /**
   * <code>string signed_in_user_id = 5;</code>
   * @return The bytes for signedInUserId.
   */
   ByteString
      getSignedInUserIdBytes();

  /**
   * <code>string encrypted_signed_in_email = 6;</code>
   * @return The encryptedSignedInEmail.
   */
   String getEncryptedSignedInEmail();
  /**
   * <code>string encrypted_signed_in_email = 6;</code>
   * @return The bytes for encryptedSignedInEmail.
   */
   ByteString
      getEncryptedSignedInEmailBytes();

  /**
   * <code>string signed_in_email = 7;</code>
   * @return The signedInEmail.
   */
   String getSignedInEmail();
  /**
   * <code>string signed_in_email = 7;</code>
   * @return The bytes for signedInEmail.
   */
   ByteString
      getSignedInEmailBytes();

  /**
   * <code>string keystore_encrypt_iv = 8;</code>
   * @return The keystoreEncryptIv.
   */
   String getKeystoreEncryptIv();
  /**
   * <code>string keystore_encrypt_iv = 8;</code>
   * @return The bytes for keystoreEncryptIv.
   */
   ByteString
      getKeystoreEncryptIvBytes();

  /**
   * Always true, because ServerLibStatus has no required fields and reports its memoized
   * initialized state as 1.
   */
  @Override
  boolean isInitialized();
}
