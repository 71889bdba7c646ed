/*
 * Coordinates push-notification setup: initialization stores the app and platform ids, creates a
 * notification channel and reloads stored subscriptions into an in-memory tag set on a background
 * task. Registration chains asynchronous tasks: FCMVerificationTask fetches the Firebase token,
 * then LoadTagsAndRegisterTask decides whether to post the subscribed tags to the register URL
 * through PushBO, and the request listeners update the registered-tag set and report each outcome
 * through sendMessage. Unregistration captures the token, runs the FCMUnregisterTask work and then
 * posts an empty tag list for that token. Separate locks guard the subscribed and registered sets,
 * because worker threads and UI callbacks both touch them. Most public methods call
 * checkForInitialization, so initialize must supply non-blank ids and the push configuration must
 * be loaded first.
 */
package br.com.obnelia.tools.push.model.business;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.manager.AbstractManager;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.communication.request.exception.UOLCommRequestException;
import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.log.model.business.UOLLog;
import br.com.obnelia.tools.miner.MinerManager;
import br.com.obnelia.tools.push.controller.FCMUnregisterTask;
import br.com.obnelia.tools.push.model.bean.PushBORegisterParamBean;
import br.com.obnelia.tools.push.model.bean.PushManagerMessage;
import br.com.obnelia.tools.push.model.bean.PushManagerMessageType;
import br.com.obnelia.tools.push.model.bean.RegisterTagsResponseBean;
import br.com.obnelia.tools.push.model.bean.config.PushConfigBean;
import br.com.obnelia.tools.request.model.business.UIRequestListener;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

/**
 * This class represents a push notification manager of the SDK, and is also the single entry point to the functions available on the lib.
 *
 * Fist of all, you have to call the {@link PushManager#initialize(String, String, Context, String, String)} method before calling any other method of this class.
 *
 * After initializing and optionally pre-registering tags, you can call the {@link PushManager#registerPush(boolean, Context)} method to start push registration.
 *
 * Listeners ({@link PushTokenRefreshListener}) can be registered via the {@link PushManager#registerListener(PushTokenRefreshListener)} method.
 *
 * You can optionally deregister any listener, via {@link PushManager#unregisterListener(PushTokenRefreshListener)} method.
 */
public final class PushManager extends AbstractManager {

    /**
     * This is the algorithm used in the encryption of the current token.
     */
    private static final String ALGORITHM = "AES";

    /**
     * This is the algorithm transformation used in the encryption of the current token.
     */
    private static final String ALGORITHM_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * This constant defines an error key that will be sent as a parameter to metrics, in case of fail in the SDK.
     */
    private static final String ERROR_KEY = "push-error";

    /**
     * This constant defines an event id key that will be sent as a parameter to metrics, notifying a received push message.
     */
    private static final String EVENT_ID_KEY = "received-push-id";

    /**
     * This constant defines the name of a registration fail metrics event.
     */
    private static final String FAIL_EVENT_NAME = "Falha no registro do push";

    /**
     * This is the key size (16 bytes) used in the encryption of the current token.
     */
    private static final int KEY_SIZE = 16;

    /**
     * This constant defines the log tag used by this class.
     */
    private static final String LOG_TAG = "PushManager";

    /**
     * This is the metrics event name for a received push.
     */
    private static final String RECEIVE_EVENT_NAME = "Recebimento de push";

    /**
     * This constant defines a timeout error that will be sent as a parameter to metrics, in case of fail in the SDK due connection timeout.
     */
    private static final String TIMEOUT_ERROR = "Timeout";

    /**
     * This constant defines a token key that will be sent as a parameter to metrics, when receiving a push message.
     */
    private static final String TOKEN_KEY = "push-token";

    /**
     * This is the single instance of this class.
     */
    private static PushManager sInstance;

    /**
     * This is the business object used in push registration.
     */
    private final PushBO mPushBO = new PushBO();

    /**
     * This is a set of all registered tags, locally stored.
     */
    private final Set<String> mRegisteredTags = new TreeSet<>();

    /**
     * This is a set of all subscribed tags, locally stored.
     */
    private final Set<String> mSubscribedTags = new TreeSet<>();

    /**
     * This is the app id, used to register the push.
     */
    private String mAppId;

    /**
     * This is the current device token.
     */
    private String mCurrentDeviceToken;

    /**
     * This is the registered tags lock, used to prevent multiple threads to change the set of tags.
     */
    private final Object mRegisteredTagsLock = new Object();

    /**
     * This is a list with all listeners, who wants to be invoked when the device token is refreshed.
     */
    private final List<PushTokenRefreshListener> mPushTokenRefreshListeners = new ArrayList<>();

    /**
     * This is the platform id, used to register the push.
     */
    private String mPlatformId;

    /**
     * This is the subscribed tags lock, used to prevent multiple threads to change the set of tags.
     */
    private final Object mSubscribedTagsLock = new Object();

    /**
     * This class loads the subscribed tags and registers them on the server, when the registration is forced or there are
     * pending registrations.
     */
    private class LoadTagsAndRegisterTask extends AbstractAsyncTask<Void, Void, List<String>> {

        /**
         * This is the context reference, used to hold the context for the business object.
         */
        private final WeakReference<Context> mContext;

        /**
         * This is the current token.
         */
        private final String mFCMToken;

        /**
         * This flag represents a forced push registration.
         */
        private final boolean mForce;

        /**
         * This flag indicates that there are pending subscriptions.
         */
        private boolean mHasPendingSubscriptions;

        /**
         * This is the simple constructor of this class.
         *
         * @param pFCMToken that is the current device FCM token.
         */
        LoadTagsAndRegisterTask(final String pFCMToken, final boolean pForce, final Context pContext) {
            // The token and force flag are kept as given, while the context is held only weakly so
            // that a queued or running task does not keep it from being collected.
            mFCMToken = pFCMToken;
            mForce = pForce;
            mContext = new WeakReference<>(pContext);
        }

        /**
         * Runs on a worker thread: asks the business object whether registrations are pending,
         * leaving the flag false if the context was already collected, and returns a copy of the
         * subscribed tags taken under the lock, so later add or remove calls cannot change the
         * list that is sent to the server.
         */
        @Override
        protected List<String> doInBackground(final Void... pVoid) {
            final Context lContext = mContext.get();
            if (lContext != null) {
                mHasPendingSubscriptions = mPushBO.hasPendingRegistrations(lContext);
            }
            synchronized (mSubscribedTagsLock) {
                return new ArrayList<>(mSubscribedTags);
            }
        }

        /**
         * Registration goes to the server only when it is forced or pending; for example force
         * false and nothing pending ends at once with PUSH_REGISTRATION_FINISHED and no request,
         * while force false with pending subscriptions posts the snapshot.
         */
        @Override
        protected void onPostExecute(final List<String> pTags) {
            if (!mForce && !mHasPendingSubscriptions) {
                sendMessage(new PushManagerMessage(PushManagerMessageType.PUSH_REGISTRATION_FINISHED));
            } else {
                final PushBORegisterParamBean.Builder lBuilder = new PushBORegisterParamBean.Builder();
                // The context is read again here and can be null if it was collected after
                // doInBackground; the listener receives the same list that is sent, so its
                // onSuccess records exactly these tags. Here the keep-subscription-state flag is
                // false, whereas the deregistration path passes true.
                lBuilder.setContext(mContext.get()).setUrl(getPushBean().getRegisterUrl()) //
                        .setToken(mFCMToken).setApp(mAppId).setPlatform(mPlatformId).setTags(pTags) //
                        .setRequestListener(new RegisterTagsRequestListener(pTags)) //
                        .setKeepSubscriptionState(false);
                mPushBO.registerTags(lBuilder.build());
            }
            // The weak reference is cleared once the request is built, since the task never needs
            // the context again.
            mContext.clear();
        }
    }

    /**
     * This is the {@link FirebaseInstanceId} finder class.
     */
    private class FCMVerificationTask extends AbstractAsyncTask<Void, Void, String> {

        /**
         * This flag indicates if the tags registration should be forced.
         */
        private final boolean mForceTagsRegistration;

        /**
         * This is a context reference.
         */
        private final WeakReference<Context> mContext;

        /**
         * This is the simple constructor of the class, that requires a flag and a context reference.
         *
         * @param pForceTagsRegistration is a flag indicating if the tags registration should be forced.
         * @param pContext               is the context reference.
         */
        FCMVerificationTask(final boolean pForceTagsRegistration, final Context pContext) {
            // The context is held weakly and is handed on to LoadTagsAndRegisterTask only after
            // the token lookup finishes.
            mContext = new WeakReference<>(pContext);
            mForceTagsRegistration = pForceTagsRegistration;
        }

        /**
         * The token lookup runs on a worker thread; a null or blank result is handled in
         * onPostExecute instead of here.
         */
        @Override
        protected String doInBackground(final Void... pVoid) {
            return FirebaseInstanceId.getInstance().getToken();
        }

        /**
         * A non-blank token is cached in mCurrentDeviceToken before chaining, which is what
         * getCurrentDeviceToken, the encrypted getter and sendMetrics read later; a blank or null
         * token sends FCM_REGISTRATION_FAILED and skips the tags step entirely. The context passed
         * on may already be null.
         */
        @Override
        protected void onPostExecute(final String pToken) {
            if (StringUtils.isNotBlank(pToken)) {
                mCurrentDeviceToken = pToken;
                new LoadTagsAndRegisterTask(pToken, mForceTagsRegistration, mContext.get()).executeAsyncTask();
            } else {
                sendMessage(new PushManagerMessage(PushManagerMessageType.FCM_REGISTRATION_FAILED));
            }
        }
    }

    /**
     * This task unregisters the device from FCM and then deregisters all tags on the server.
     */
    private class DeviceUnregisterTask extends FCMUnregisterTask {

        /**
         * This is current device token.
         */
        private String mDeviceToken;

        /**
         * This is the simple constructor of the class, that requires a context reference (retrieved when super class is created).
         *
         * @param pContext is the context reference.
         */
        DeviceUnregisterTask(final Context pContext) {
            // The superclass keeps the context, which onPostExecute later retrieves through
            // getContext.
            super(pContext);
        }

        /**
         * The token is read before delegating to the superclass work, so it is captured ahead of
         * whatever FCMUnregisterTask does and is still available for the server call in
         * onPostExecute.
         */
        @Override
        protected Boolean doInBackground(final Void... pVoid) {
            mDeviceToken = FirebaseInstanceId.getInstance().getToken();
            return super.doInBackground(pVoid);
        }

        /**
         * On success an empty tag list is sent to the register URL for the captured token with
         * keep-subscription-state true, and DeregisterAllTagsRequestListener reports the result;
         * on failure no server request is made and FCM_DEREGISTRATION_FAILED is sent.
         */
        @Override
        protected void onPostExecute(final Boolean pSuccess) {
            if (pSuccess) {
                final PushBORegisterParamBean.Builder lBuilder = new PushBORegisterParamBean.Builder();
                lBuilder.setContext(getContext()).setUrl(getPushBean().getRegisterUrl()) //
                        .setToken(mDeviceToken).setApp(mAppId).setPlatform(mPlatformId).setTags(new ArrayList<String>()) //
                        .setRequestListener(new DeregisterAllTagsRequestListener()).setKeepSubscriptionState(true);
                mPushBO.registerTags(lBuilder.build());
            } else {
                sendMessage(new PushManagerMessage(PushManagerMessageType.FCM_DEREGISTRATION_FAILED));
            }
        }
    }

    /**
     * This is the initialize task class, that will be responsible to clean and load all pending subscriptions.
     */
    private class InitializeTask extends AbstractAsyncTask<Void, Void, Void> {

        /**
         * This is the context reference, used to hold the context to load all tags in BO method.
         */
        private final WeakReference<Context> mContext;

        /**
         * This is the simple constructor of this class.
         *
         * @param pContext is the context that will be used in load all tags for registration (for all subscription, even the ones that are still pending).
         */
        InitializeTask(final Context pContext) {
            // The context is held weakly because the task only needs it to read stored tags on the
            // worker thread.
            mContext = new WeakReference<>(pContext);
        }

        /**
         * When push is enabled, the in-memory subscribed set is emptied and refilled from the tags
         * the business object returns; clearing and refilling happen in two separate locked
         * sections. If the context was collected or the business object returns null, the set
         * stays empty.
         */
        @Override
        protected Void doInBackground(final Void... pVoid) {
            if (getPushBean().isEnabled()) {
                synchronized (mSubscribedTagsLock) {
                    mSubscribedTags.clear();
                }
                final Context lContext = mContext.get();
                if (lContext != null) {
                    final Set<String> lTagsToAdd = mPushBO.getTagsForRegistration(lContext);
                    if (lTagsToAdd != null) {
                        synchronized (mSubscribedTagsLock) {
                            mSubscribedTags.addAll(lTagsToAdd);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * PUSH_MANAGER_INITIALIZED is sent even when push is disabled or the context was lost, so
         * a caller waiting for it is always notified once the task finishes.
         */
        @Override
        protected void onPostExecute(final Void pVoid) {
            sendMessage(new PushManagerMessage(PushManagerMessageType.PUSH_MANAGER_INITIALIZED));
            mContext.clear();
        }
    }

    /**
     * This is our request listener, that will inform the application if the register was succeed or failed.
     */
    private class RegisterTagsRequestListener implements UIRequestListener<RegisterTagsResponseBean> {

        /**
         * This is a list with all tags being registered.
         */
        private final List<String> mTags;

        /**
         * This is the simple constructor of this class.
         * @param pTags is a list with all tags that will be sent to the server.
         */
        RegisterTagsRequestListener(final List<String> pTags) {
            // Holds the snapshot list that was sent, so a successful response can be recorded as
            // the registered tags.
            mTags = pTags;
        }

        /**
         * Errors log the exception, notify TAGS_REGISTRATION_FAILED and send a fail metrics event
         * carrying the exception message.
         */
        @Override
        public void onError(final int pErrorCode, final UOLCommRequestException pException) {
            Log.e(LOG_TAG, "Erro durante o registro das tags.", pException);
            sendMessage(new PushManagerMessage(PushManagerMessageType.TAGS_REGISTRATION_FAILED));
            sendFailMetricsEvent(pException.getMessage());
        }

        /**
         * Timeouts follow the same path as errors, but the metrics event carries the TIMEOUT_ERROR
         * constant instead of a message.
         */
        @Override
        public void onTimeout() {
            Log.e(LOG_TAG, "Timeout durante o registro das tags.");
            sendMessage(new PushManagerMessage(PushManagerMessageType.TAGS_REGISTRATION_FAILED));
            sendFailMetricsEvent(TIMEOUT_ERROR);
        }

        /**
         * Success requires a non-null response with a non-blank success field; the registered set
         * is then replaced wholesale, not merged, so registered {a, b} after sending [b, c]
         * becomes {b, c}. Otherwise a metrics event is sent only when a response exists, and
         * TAGS_REGISTRATION_FAILED is sent in both cases.
         */
        @Override
        public void onSuccess(final RegisterTagsResponseBean pResponse, final List<Cookie> pCookies, final Map<String, String> pHeaders) {
            if (pResponse != null && StringUtils.isNotBlank(pResponse.getSuccess())) {
                synchronized (mRegisteredTagsLock) {
                    mRegisteredTags.clear();
                    mRegisteredTags.addAll(mTags);
                }
                sendMessage(new PushManagerMessage(PushManagerMessageType.PUSH_REGISTRATION_FINISHED));
            } else {
                if (pResponse != null) {
                    sendFailMetricsEvent(pResponse.getError());
                }
                sendMessage(new PushManagerMessage(PushManagerMessageType.TAGS_REGISTRATION_FAILED));
            }
        }
    }

    /**
     * This is the request listener, that will inform the application if the de-register was succeed or failed.
     */
    private class DeregisterAllTagsRequestListener implements UIRequestListener<RegisterTagsResponseBean> {

        /**
         * Unlike registration, deregistration failures only log and notify; no metrics event is
         * sent.
         */
        @Override
        public void onError(final int pErrorCode, final UOLCommRequestException pException) {
            Log.e(LOG_TAG, "Erro durante o desregistro das tags.", pException);
            sendMessage(new PushManagerMessage(PushManagerMessageType.TAGS_DEREGISTRATION_FAILED));
        }

        @Override
        public void onTimeout() {
            Log.e(LOG_TAG, "Timeout durante o deregistro das tags.");
            sendMessage(new PushManagerMessage(PushManagerMessageType.TAGS_DEREGISTRATION_FAILED));
        }

        /**
         * A successful deregistration reports PUSH_MANAGER_INITIALIZED, and the registered-tag set
         * is left untouched by this listener.
         */
        @Override
        public void onSuccess(final RegisterTagsResponseBean pResponse, final List<Cookie> pCookies, final Map<String, String> pHeaders) {
            if (pResponse != null && StringUtils.isNotBlank(pResponse.getSuccess())) {
                sendMessage(new PushManagerMessage(PushManagerMessageType.PUSH_MANAGER_INITIALIZED));
            } else {
                sendMessage(new PushManagerMessage(PushManagerMessageType.TAGS_DEREGISTRATION_FAILED));
            }
        }
    }

    /**
     * This is the simple constructor of this class, that hides any outside object creation. It allows to create only an
     * instance of this class.
     */
    private PushManager() {
    }

    /**
     * This method is called by all other methods, to check if the lib was already initialized. In case of not, an exception will be thrown.
     */
    private void checkForInitialization() {
        // Relies on isInitialized, which checks the configuration bean and both ids without
        // calling getPushBean.
        if (!isInitialized()) {
            throw new IllegalStateException("PushManager não foi inicializado.");
        }
    }

    /**
     * Creates and registers the application notification channel on the platform.
     *
     * @param pChannelId   is the notification channel id.
     * @param pChannelName is the notification channel name.
     */
    private void createNotificationChannel(final String pChannelId, final String pChannelName) {
        // Notification channels exist only from API level 26, so on older versions this does
        // nothing; the application context from UOLSingleton is used instead of any caller
        // context, and a missing notification service is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel lNotificationChannel = new NotificationChannel(pChannelId, pChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            final Context lContext = UOLSingleton.getInstance().getApplicationContext();
            final NotificationManager lNotificationManager = //
                    (NotificationManager) lContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (lNotificationManager != null) {
                lNotificationManager.createNotificationChannel(lNotificationChannel);
            }
        }
    }

    /**
     * Static method to get an instance of this class.
     *
     * @return the single instance of this class.
     */
    public static synchronized PushManager getInstance() {
        // Synchronized so that concurrent first calls still create only one instance; the instance
        // is created lazily on the first call.
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    /**
     * Sends a metrics event to the log and miner platforms, to notify a registration fail.
     *
     * @param pError is the metrics fail message.
     */
    private void sendFailMetricsEvent(final String pError) {
        // The same single-entry payload under ERROR_KEY goes to both the log and the miner events.
        UOLLog.customEvent(FAIL_EVENT_NAME, Collections.singletonMap(ERROR_KEY, pError));
        MinerManager.send(FAIL_EVENT_NAME, Collections.singletonMap(ERROR_KEY, pError));
    }

    /**
     * Add one or more tags to a pending subscription list, to be sent on the next call of the {@link #registerPush(boolean, Context)} method.
     *
     * @param pContext is the context reference, passed to the business object to store the tags for registration.
     * @param pTags    is the list of tags.
     */
    public void addTagsForSubscription(final Context pContext, final List<String> pTags) {
        // Throws IllegalStateException before initialization; a disabled configuration or a null
        // list makes the call a no-op. Tags enter a TreeSet, so duplicates collapse and order is
        // sorted, and the whole merged set, not only pTags, is handed to the business object, e.g.
        // subscribed {a} plus [b, a] stores [a, b].
        checkForInitialization();
        if (getPushBean().isEnabled() && pTags != null) {
            for (final String lTag : pTags) {
                synchronized (mSubscribedTagsLock) {
                    mSubscribedTags.add(lTag);
                }
            }
            synchronized (mSubscribedTagsLock) {
                mPushBO.addTagsForRegistration(pContext, new ArrayList<>(mSubscribedTags));
            }
        }
    }

    /**
     * Returns the current device token.
     *
     * @return a string representation of the current device token.
     */
    public String getCurrentDeviceToken() {
        // Stays null until an FCMVerificationTask receives a non-blank token.
        checkForInitialization();
        return mCurrentDeviceToken;
    }

    /**
     * This method will encrypt the current device token, using the AES algorithm, and encode it in Base64.
     *
     * @return a Base64 string of the encrypted current token, or an empty string if some error happens on the encryption.
     */
    public String getCurrentDeviceTokenEncripted() {
        // The initialization check is inherited through getCurrentDeviceToken, so this also throws
        // before initialize.
        final String lToken = getCurrentDeviceToken();
        // Without a token the empty string is returned at once and no cipher is created.
        if (lToken == null) {
            return StringUtils.EMPTY;
        }
        byte[] lByteArray = new byte[0];
        final String lStringKey = getPushBean().getRegisterUrl().substring(0, KEY_SIZE);
        try {
            final Cipher lCipher = Cipher.getInstance(ALGORITHM_TRANSFORMATION);
            lCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(lStringKey.getBytes(), ALGORITHM));
            lByteArray = lCipher.doFinal(lToken.getBytes());
        } catch (final NoSuchAlgorithmException lException) {
            Log.e(LOG_TAG, "Algoritmo não encontrado", lException);
        } catch (final NoSuchPaddingException lException) {
            Log.e(LOG_TAG, "Tipo de padding não suportado", lException);
        } catch (final InvalidKeyException lException) {
            Log.e(LOG_TAG, "Key inválida", lException);
        } catch (final BadPaddingException lException) {
            Log.e(LOG_TAG, "Padding inválido", lException);
        } catch (final IllegalBlockSizeException lException) {
            Log.e(LOG_TAG, "Tamanho dos blocos inválido", lException);
        }
        // If any listed exception was caught, the byte array stays zero length and that is what
        // gets encoded; NO_WRAP keeps the Base64 output free of line breaks.
        return Base64.encodeToString(lByteArray, Base64.NO_WRAP);
    }

    /**
     * Returns the list with all registered token refresh listeners.
     *
     * @return an unmodifiable list with all listeners, where each listener will implement the {@link PushTokenRefreshListener} interface.
     */
    public List<PushTokenRefreshListener> getListeners() {
        // This is a read-only view over the live list, not a copy, so later register or unregister
        // calls show through it; no initialization check is made here.
        return Collections.unmodifiableList(mPushTokenRefreshListeners);
    }

    /**
     * Returns the configuration object used to configure the behavior of the push library.
     *
     * @return an instance of the {@link PushConfigBean} class.
     */
    public PushConfigBean getPushBean() {
        // Throws before reading the configuration when not initialized; the bean is looked up from
        // UOLConfigManager on every call instead of being cached.
        checkForInitialization();
        return UOLConfigManager.getInstance().getBean(PushConfigBean.class);
    }

    /**
     * Returns a list with all tags that have been registered (currently registered on the server).
     *
     * @return an unmodifiable list of all tags that have been registered (currently registered on the server).
     */
    public List<String> getRegisteredTags() {
        // The set is copied under its lock and then wrapped, so callers get a sorted snapshot that
        // later registrations do not change.
        checkForInitialization();
        synchronized (mRegisteredTagsLock) {
            return Collections.unmodifiableList(new ArrayList<>(mRegisteredTags));
        }
    }

    /**
     * Returns a list with all tags that have been subscribed (locally and/or remote).
     *
     * @return an unmodifiable list of all tags that have been subscribed (locally and/or remote).
     */
    public List<String> getSubscribedTags() {
        // Same copy-then-wrap pattern as getRegisteredTags, under the subscribed-tags lock.
        checkForInitialization();
        synchronized (mSubscribedTagsLock) {
            return Collections.unmodifiableList(new ArrayList<>(mSubscribedTags));
        }
    }

    /**
     * This is the initialization method of this class, and it is the first method that must be called before all another calls on all other methods.
     *
     * @param pAppId     is the application identification.
     * @param pPlatformId is the current platform identification, that will be used.
     * @param pContext   is any context reference, that will be used to load the stored subscriptions.
     * @param pChannelId   is the notification channel id.
     * @param pChannelName is the notification channel name.
     */
    public void initialize(final String pAppId, final String pPlatformId, final Context pContext, //
                           final String pChannelId, final String pChannelName) {
        // The ids are stored first because isInitialized depends on them, and InitializeTask calls
        // getPushBean, which checks initialization. The channel is created synchronously, but
        // stored tags load asynchronously and PUSH_MANAGER_INITIALIZED marks completion; tags
        // added before that message can be cleared by the task's reload.
        mAppId = pAppId;
        mPlatformId = pPlatformId;
        createNotificationChannel(pChannelId, pChannelName);
        new InitializeTask(pContext).executeAsyncTask();
    }

    /**
     * Checks if the push library is correctly initialized (if the app and platform ids are filled and the push configuration is available).
     *
     * @return {@code true} if the push library is correctly initialized, {@code false} otherwise.
     */
    public boolean isInitialized() {
        // All three conditions must hold, so a blank app or platform id returns false; the bean is
        // read directly instead of through getPushBean, which would call back into this method.
        return (UOLConfigManager.getInstance().getBean(PushConfigBean.class) != null) && StringUtils.isNotBlank(mAppId)
                && StringUtils.isNotBlank(mPlatformId);
    }

    /**
     * Registers a listener that will be invoked when the device token is refreshed.
     *
     * @param pListener is a listener that must implement the {@link PushTokenRefreshListener} interface.
     */
    public void registerListener(final PushTokenRefreshListener pListener) {
        // A null listener is ignored; nothing prevents adding the same listener twice, in which
        // case it is stored twice.
        if (pListener != null) {
            mPushTokenRefreshListeners.add(pListener);
        }
    }

    /**
     * Starts the push registration: retrieves the FCM token and registers the subscribed tags on the server, when forced or
     * when there are pending registrations.
     *
     * @param pForceRegister indicates if the tags registration must be forced.
     * @param pContext       is the context that will be used in the registration process.
     */
    public void registerPush(final boolean pForceRegister, final Context pContext) {
        // When push is disabled nothing happens and no message is sent; the force flag is carried
        // through both chained tasks to decide whether the server is contacted.
        checkForInitialization();
        if (getPushBean().isEnabled()) {
            new FCMVerificationTask(pForceRegister, pContext).executeAsyncTask();
        }
    }

    /**
     * Removes tags from the subscription list.
     *
     * @param pContext is the context reference, passed to the business object to remove the tags from registration.
     * @param pTags    is the list of tags that will have their subscriptions off (if previously subscribed).
     */
    public void removeTagsFromSubscription(final Context pContext, final List<String> pTags) {
        // Removal from the in-memory set happens under the lock, while the business-object call
        // runs outside it; no server request is made here.
        checkForInitialization();
        if (getPushBean().isEnabled() && (pTags != null)) {
            synchronized (mSubscribedTagsLock) {
                mSubscribedTags.removeAll(pTags);
            }
            mPushBO.removeTagsFromRegistration(pContext, pTags);
        }
    }

    /**
     * Sends the received push metrics to the log and miner platforms.
     * @param pEventId is the event id.
     */
    public void sendMetrics(final String pEventId) {
        // Two maps with the same entries are built because the log sink takes Object values and
        // the miner sink takes String values; the token is null if no registration has produced
        // one, and no initialization check is made.
        final Map<String, Object> lEvent = new HashMap<>();
        lEvent.put(EVENT_ID_KEY, pEventId);
        lEvent.put(TOKEN_KEY, mCurrentDeviceToken);
        UOLLog.customEvent(RECEIVE_EVENT_NAME, lEvent);
        final Map<String, String> lEventLion = new HashMap<>();
        lEventLion.put(EVENT_ID_KEY, pEventId);
        lEventLion.put(TOKEN_KEY, mCurrentDeviceToken);
        MinerManager.send(RECEIVE_EVENT_NAME, lEventLion);
    }

    /**
     * Unregisters a previously registered listener.
     *
     * @param pListener is a listener that must implement the {@link PushTokenRefreshListener} interface.
     */
    public void unregisterListener(final PushTokenRefreshListener pListener) {
        // List.remove(Object) drops only the first occurrence, so a listener registered twice
        // needs two calls to be removed completely.
        if ((pListener != null) && mPushTokenRefreshListeners.contains(pListener)) {
            mPushTokenRefreshListeners.remove(pListener);
        }
    }
}
