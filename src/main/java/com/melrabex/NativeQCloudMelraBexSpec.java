/*
 * Declares what JavaScript can call on the native module for logging, CLS channels, DNS,
 * credentials, service and transfer-manager registration, transfers and task control, and object
 * and bucket requests. Each abstract method is exported through @ReactMethod. Most of them end
 * with a Promise that the subclass resolves or rejects to return the outcome. Arguments that
 * JavaScript may leave out are marked @Nullable.
 */
package com.melrabex;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This is the abstract JavaScript-facing spec of the QCloudMelraBex module, and a subclass
 * supplies every method. Implementing TurboModule lets the new architecture load it as well as the
 * bridge.
 */
public abstract class NativeQCloudMelraBexSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * getName returns this string, and JavaScript finds the module by it, so changing it breaks that
   * lookup.
   */
  public static final String NAME = "QCloudMelraBex";

  public NativeQCloudMelraBexSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
      @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Key and iv arrive as JavaScript arrays, not strings, and converting their elements is left to
   * the subclass.
   */
  @ReactMethod
  public abstract void setLogFileEncryptionKey(ReadableArray key, ReadableArray iv, Promise promise);

  @ReactMethod
  public abstract void getLogRootDir(Promise promise);

  /**
   * React Native's NativeEventEmitter calls addListener and removeListeners by these names, so
   * they return nothing and take no Promise.
   */
  @ReactMethod
  public abstract void addListener(String eventName);

  /**
   * JavaScript numbers arrive as double, so the count is a double.
   */
  @ReactMethod
  public abstract void removeListeners(double count);

  /**
   * Unlike addListener, this reports completion through its Promise.
   */
  @ReactMethod
  public abstract void addLogListener(String eventName, Promise promise);

  @ReactMethod
  public abstract void removeLogListener(String eventName, Promise promise);

  /**
   * Sets up a CLS channel with no credentials. The next two methods set one up with a static key
   * pair or with a session credential.
   */
  @ReactMethod
  public abstract void setCLsChannelAnonymous(String appId, String region, Promise promise);

  @ReactMethod
  public abstract void setCLsChannelStaticKey(String appId, String region, String secretId, String secretKey, Promise promise);

  /**
   * Takes the credential fields as a JavaScript object.
   */
  @ReactMethod
  public abstract void updateCLsChannelSessionCredential(ReadableMap credential, Promise promise);

  @ReactMethod
  public abstract void setCLsChannelSessionCredential(String appId, String region, Promise promise);

  /**
   * Levels arrive as double, so the subclass must convert them to whatever integer level it uses.
   */
  @ReactMethod
  public abstract void setMinLevel(double level, Promise promise);

  @ReactMethod
  public abstract void setFileMinLevel(double level, Promise promise);

  @ReactMethod
  public abstract void enableLogFile(boolean enabled, Promise promise);

  @ReactMethod
  public abstract void setLogcatMinLevel(double level, Promise promise);

  @ReactMethod
  public abstract void enableLogcat(boolean enabled, Promise promise);

  @ReactMethod
  public abstract void setClsMinLevel(double level, Promise promise);

  /**
   * Extras arrive as a ReadableMap of arbitrary JavaScript values.
   */
  @ReactMethod
  public abstract void setExtras(ReadableMap extras, Promise promise);

  @ReactMethod
  public abstract void setDeviceID(String deviceID, Promise promise);

  @ReactMethod
  public abstract void setDeviceModel(String deviceModel, Promise promise);

  @ReactMethod
  public abstract void setAppVersion(String appVersion, Promise promise);

  @ReactMethod
  public abstract void setCloseBeacon(boolean closeBeacon, Promise promise);

  /**
   * Takes an array even though the parameter is named enabled.
   */
  @ReactMethod
  public abstract void initCustomerDNS(ReadableArray enabled, Promise promise);

  @ReactMethod
  public abstract void initCustomerDNSFetch(Promise promise);

  /**
   * ips may be null as well as empty.
   */
  @ReactMethod
  public abstract void setDNSFetchIps(String domain, @Nullable ReadableArray ips, Promise promise);

  /**
   * The callback-based setup methods take no arguments here, and initWithPlainSecret takes the key
   * pair directly.
   */
  @ReactMethod
  public abstract void initWithSessionCredentialCallback(Promise promise);

  @ReactMethod
  public abstract void initWithScopeLimitCredentialCallback(Promise promise);

  @ReactMethod
  public abstract void initWithPlainSecret(String secretId, String secretKey, Promise promise);

  @ReactMethod
  public abstract void forceInvalidationCredential(Promise promise);

  /**
   * securityToken may be null, and the credentials map is always required.
   */
  @ReactMethod
  public abstract void updateSessionCredential(ReadableMap credentials, @Nullable String securityToken, Promise promise);

  /**
   * Later methods take a serviceName string first, which matches the name given to
   * registerService.
   */
  @ReactMethod
  public abstract void registerDefaultService(ReadableMap configuration, Promise promise);

  @ReactMethod
  public abstract void registerService(String serviceName, ReadableMap configuration, Promise promise);

  /**
   * JavaScript calls this method by its exact name, spelling included, so renaming it breaks
   * callers. transferConfiguration may be null.
   */
  @ReactMethod
  public abstract void registerDefaultTransferManger(ReadableMap configuration, @Nullable ReadableMap transferConfiguration, Promise promise);

  @ReactMethod
  public abstract void registerTransferManger(String serviceName, ReadableMap configuration, @Nullable ReadableMap transferConfiguration, Promise promise);

  @ReactMethod
  public abstract void preBuildConnection(String serviceName, String region, Promise promise);

  /**
   * The nullable resource-response strings and customHeaders are optional per-request overrides.
   * Only bucket, object and localFilePath are required with serviceName.
   */
  @ReactMethod
  public abstract void download(String serviceName, String bucket, String object, String localFilePath, @Nullable String versionId, @Nullable String resourceResponseContentType, @Nullable String resourceResponseContentLanguage, @Nullable String resourceResponseCacheControl, @Nullable String resourceResponseContentDisposition, @Nullable String resourceResponseContentEncoding, @Nullable ReadableMap customHeaders, Promise promise);

  /**
   * Storage class, tagging, ACL grants and objectMetadata all arrive as strings, so any structure
   * inside them is parsed by the subclass.
   */
  @ReactMethod
  public abstract void upload(String serviceName, String bucket, String object, String uploadFilePath, @Nullable String storageClass, @Nullable String bucketTagging, @Nullable String acl, @Nullable String grantRead, @Nullable String grantWrite, @Nullable String grantFullControl, @Nullable String objectTagging, @Nullable String objectMetadata, @Nullable ReadableMap customHeaders, Promise promise);

  /**
   * cancelAll acts on every task of a service. cancel, pause and resume take a single taskId.
   */
  @ReactMethod
  public abstract void cancelAll(String serviceName, Promise promise);

  @ReactMethod
  public abstract void cancel(String serviceName, String taskId, Promise promise);

  @ReactMethod
  public abstract void pause(String serviceName, String taskId, Promise promise);

  @ReactMethod
  public abstract void resume(String serviceName, String taskId, Promise promise);

  /**
   * versionId and eTag are optional for both headObject and deleteObject.
   */
  @ReactMethod
  public abstract void headObject(String serviceName, String bucket, String key, @Nullable String versionId, @Nullable String eTag, @Nullable ReadableMap customHeaders, Promise promise);

  @ReactMethod
  public abstract void deleteObject(String serviceName, String bucket, String key, @Nullable String versionId, @Nullable String eTag, @Nullable ReadableMap customHeaders, Promise promise);

  @ReactMethod
  public abstract void headBucket(String serviceName, String bucket, @Nullable String eTag, @Nullable ReadableMap customHeaders, Promise promise);

  @ReactMethod
  public abstract void deleteBucket(String serviceName, String bucket, @Nullable String eTag, @Nullable ReadableMap customHeaders, Promise promise);

  /**
   * The existence checks take no custom headers, unlike the other bucket and object requests.
   */
  @ReactMethod
  public abstract void doesBucketExist(String serviceName, String bucket, Promise promise);

  @ReactMethod
  public abstract void doesObjectExist(String serviceName, String bucket, String object, Promise promise);

  /**
   * maxKeys and fetchOwner arrive as strings, not a number and a boolean.
   */
  @ReactMethod
  public abstract void getBucket(String serviceName, String bucket, @Nullable String prefix, @Nullable String delimiter, @Nullable String marker, @Nullable String maxKeys, @Nullable String encodingType, @Nullable String fetchOwner, @Nullable ReadableMap customHeaders, Promise promise);

  @ReactMethod
  public abstract void putBucket(String serviceName, String bucket, @Nullable String eTag, @Nullable String createBucketAcl, @Nullable String createBucketGrantRead, @Nullable String createBucketGrantWrite, @Nullable String createBucketGrantFullControl, @Nullable String createBucketGrantReadAcp, @Nullable ReadableMap customHeaders, Promise promise);

  /**
   * Here region is required, whereas getPresignedUrl below accepts a null region and method.
   */
  @ReactMethod
  public abstract void getObjectUrl(String serviceName, String bucket, String key, String region, Promise promise);

  /**
   * Extra headers can be passed either as one JSON-encoded string or as a map of strings.
   */
  @ReactMethod
  public abstract void getPresignedUrl(String serviceName, String bucket, String key, @Nullable String method, @Nullable String region, @Nullable ReadableMap queryParameters, @Nullable String additionalJSONEncodedHeaders, @Nullable ReadableMap additionalStringHeaders, Promise promise);

  /**
   * customerBucketName is optional for each of the location, versioning and accelerate calls.
   */
  @ReactMethod
  public abstract void getBucketLocation(String serviceName, String bucket, @Nullable String customerBucketName, @Nullable ReadableMap customHeaders, Promise promise);

  /**
   * The flag is a required boolean and cannot be null.
   */
  @ReactMethod
  public abstract void putBucketVersioning(String serviceName, String bucket, @Nullable String customerBucketName, boolean enabled, @Nullable ReadableMap customHeaders, Promise promise);

  @ReactMethod
  public abstract void getBucketVersioning(String serviceName, String bucket, @Nullable String customerBucketName, @Nullable ReadableMap customHeaders, Promise promise);

  @ReactMethod
  public abstract void putBucketAccelerate(String serviceName, String bucket, @Nullable String customerBucketName, boolean enabled, @Nullable ReadableMap customHeaders, Promise promise);

  @ReactMethod
  public abstract void getBucketAccelerate(String serviceName, String bucket, @Nullable String customerBucketName, @Nullable ReadableMap customHeaders, Promise promise);

  /**
   * Lists buckets for the service and takes only optional custom headers.
   */
  @ReactMethod
  public abstract void getService(String serviceName, @Nullable ReadableMap customHeaders, Promise promise);
}
