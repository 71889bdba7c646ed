/*
 * Keeps one process-wide WebSocket connection to a configured address and a wanted list of
 * channels, and reports what happens to them as events on an Otto bus. initialize reads the
 * configuration and starts the ping cycle. connect or subscribe then opens the socket with one
 * wanted channel in the URL query. ClientListener and the close reasons move a small status
 * machine, and a random reconnection delay or a half-second wait drives later attempts. Incoming
 * text is parsed off the main thread in WebSocketDataProcessingTask, and its onPostExecute marks
 * the connection CONNECTED, subscribes the remaining channels and posts events. Public calls other
 * than register and unregister need initialize first and must run on the main thread.
 */
package br.com.obnelia.tools.websocket.model.business;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.obnelia.tools.config.UOLConfigManager;
import br.com.obnelia.tools.config.model.bean.UOLDictionary;
import br.com.obnelia.tools.websocket.model.bean.WebSocketClient;
import br.com.obnelia.tools.websocket.model.bean.WebSocketClientListener;
import br.com.obnelia.tools.websocket.model.bean.WebSocketClientType;
import br.com.obnelia.tools.websocket.model.bean.WebSocketEvent;
import br.com.obnelia.tools.websocket.model.bean.WebSocketEvent.Type;
import br.com.obnelia.tools.websocket.model.bean.channel.Channel;
import br.com.obnelia.tools.websocket.model.bean.channel.ChannelInfo;
import br.com.obnelia.tools.websocket.model.bean.channel.InvalidChannel;
import br.com.obnelia.tools.websocket.model.bean.channel.Unsubscribed;
import br.com.obnelia.tools.websocket.model.bean.config.WebsocketConfigBean;
import br.com.obnelia.tools.websocket.model.bean.exception.WebSocketException;
import br.com.obnelia.tools.websocket.model.business.client.AutobahnClient;
import br.com.obnelia.tools.websocket.util.UtilsJson;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class WebSocketManager
{

    /**
     * Converts configured seconds to milliseconds; the product is cast to long, so 2.5 s gives
     * 2500 ms and any fraction of a millisecond is dropped.
     */
    private static final int ONE_SEC_IN_MILLI = 1000;
    /**
     * Key under which the channel name is placed in the dictionary, so the subscribe and
     * unsubscribe message templates can embed it.
     */
    private static final String CHANNEL_PARAM = "channel";
    private static final String LOG_TAG = "WebSocketManager";
    /**
     * Used as both duration and tick interval of the waiting timer, so the timer fires onFinish
     * once after half a second.
     */
    private static final long CHANNEL_REGISTRATION_WAIT_PERIOD = 500; // 500 milissegundos, meio segundo.
    private static WebSocketManager sInstance;
    /**
     * Every event reaches the receivers through this bus, and sendMessage posts to it on the main
     * thread.
     */
    private final Bus mBus = new Bus();
    /**
     * Mirrors what was handed to the bus, so that repeated register or unregister calls are
     * ignored and finish can unregister everything.
     */
    private final Set<Object> mReceivers = new HashSet<>();
    /**
     * Ordered list of channels the caller wants; order matters because doConnect picks the channel
     * for the connection URL by index.
     */
    private final List<String> mChannelsToSubscribe = new ArrayList<>();
    /**
     * Channels confirmed by receiving data on them; it is cleared whenever the connection is
     * suspended, so confirmations start over after reconnecting.
     */
    private final Set<String> mSubscribedChannels = new HashSet<>();
    private final ClientListener mClientListener = new ClientListener();
    /**
     * Channels whose unsubscribe message was sent and whose confirmation from the server has not
     * yet arrived.
     */
    private final Set<String> mUnsubscribeRequests = new HashSet<>();
    private final UOLDictionary mUOLDictionary = new UOLDictionary();
    private Status mStatus = Status.DISCONNECTED;
    /**
     * Index in mChannelsToSubscribe of the channel used by the last connection attempt; connect
     * sets it to -1 so the first attempt uses index 0.
     */
    private int mCurrentChannelIndex;
    /**
     * Set by finish; runnables posted earlier check it and do nothing once the manager is
     * finished.
     */
    private boolean mFinished;
    /**
     * Tells a requested close apart from an unexpected one when onClose decides between
     * DISCONNECTED and SUSPENDED.
     */
    private boolean mDisconnectionRequested;
    private long mTimeout;
    private String mUrl;
    private String mSubscriptionPath;
    private String mChannelParamName;
    /**
     * Reconnection delays in milliseconds; each reconnection timer picks one of them at random.
     */
    private long[] mReconnectionTimeRange;
    private String mPingChannel;
    private long mPingInterval;
    private WebSocketClient mClient;
    private WebSocketClientType mClientType;
    private ReconnectionTimer mReconnectionTimer;
    private PingTimer mPingTimer;
    /**
     * Held weakly so the manager does not keep the Application alive; it is only read by isOnline.
     */
    private WeakReference<Application> mApplication;
    private FirstChannelSubscriptionWaitingTimer mFirstChannelSubscriptionWaitingTimer;
    private WebsocketConfigBean mWebsocketConfigBean;

    private WebSocketManager()
    {
    }

    private void changeStatus(Status newStatus)
    {
        mStatus = newStatus;
    }

    /**
     * Only logs; callers still test isInitialized() themselves and do nothing when the manager was
     * not initialized.
     */
    private void checkInitialization()
    {
        if (mClientType == null)
        {
            Log.e(LOG_TAG, "O gerenciador de WebSocket não foi inicializado.");
        }
    }

    /**
     * Throws rather than logs, because the lists, sets and status are touched without locks and
     * must stay on one thread.
     */
    private void checkMainThread()
    {
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            throw new IllegalStateException("As operação do gerenciador de WebSocket precisam ser executadas na thread principal.");
        }
    }

    /**
     * The client is created once and then reused across connections until finish clears it; only
     * the AUTOBAHN type yields a client, so any other type ends in the exception below.
     */
    private void createWebSocketClientIfNeeded()
    {
        if (mClient == null)
        {
            if (mClientType == WebSocketClientType.AUTOBAHN)
            {
                mClient = new AutobahnClient();
            }
            if (mClient != null)
            {
                mClient.setListener(mClientListener);
            }
            else
            {
                throw new IllegalStateException("Nenhum cliente de WebSocket foi instanciado.");
            }
        }
    }

    /**
     * Rotates through the wanted channels. With three channels and the index at -1, the first call
     * uses index 0; failed attempts while CONNECTING lead to calls using 1 and then 2; the next
     * call computes 3 % 3 = 0 and wraps to the first channel.
     */
    private void doConnect()
    {
        if (!mChannelsToSubscribe.isEmpty())
        {
            mCurrentChannelIndex++;
            // Builds base address + subscription path + ?<mChannelParamName>=<channel>, so the
            // server sees the first channel already at connection time.
            Uri.Builder builder = Uri.parse(mUrl).buildUpon();

            builder.appendPath(mSubscriptionPath);
            int channelIndexToUse = mCurrentChannelIndex % mChannelsToSubscribe.size();
            builder.appendQueryParameter(mChannelParamName, mChannelsToSubscribe.get(channelIndexToUse));

            // The result arrives later through ClientListener, either as a close reason or as the
            // first data message.
            mClient.connect(builder.build().toString(), mTimeout);
            // Stores the value reduced modulo the list size, so the index stays within 0..size-1
            // even after wrapping.
            mCurrentChannelIndex = channelIndexToUse;
        }
        else
        {
            // With no channel to put in the URL, nothing is opened. The attempt is retried after
            // the random reconnection delay when waiting for reconnection, and otherwise after 500
            // ms, which calls doConnect again until a channel is added.
            if (mStatus == Status.WAITING_RECONNECTION)
            {
                startReconnectionTimer();
            }
            else
            {
                // Nenhum canal para assinar: aguarda um tempo antes de tentar conectar novamente.
                startFirstChannelSubscriptionWaitingTimer();
            }
        }
    }

    private String formatSubscribeChannelName(String channelName)
    {
        // Mutates the shared dictionary and then fills the configured subscribe template; the
        // returned text is the message the client sends.
        mUOLDictionary.setValue(CHANNEL_PARAM, channelName);
        return mUOLDictionary.replaceWithDictionaryData(mWebsocketConfigBean.getSubscribeMessage());
    }

    private String formatUnsubscribeChannelName(String channelName)
    {
        mUOLDictionary.setValue(CHANNEL_PARAM, channelName);
        return mUOLDictionary.replaceWithDictionaryData(mWebsocketConfigBean.getUnsubscribeMessage());
    }

    public static synchronized WebSocketManager getInstance()
    {
        // The synchronized method ensures that concurrent first calls create a single instance.
        if (sInstance == null)
        {
            sInstance = new WebSocketManager();
        }
        return sInstance;
    }

    private boolean isLastChannelAboutToBeUnsubscribed()
    {
        boolean result = false;

        // True only when exactly one channel is confirmed and an unsubscribe for it is pending;
        // the loop runs once because the set has one element.
        if (mSubscribedChannels.size() == 1)
        {
            for (String channel : mSubscribedChannels)
            {
                result = mUnsubscribeRequests.contains(channel);
            }
        }

        return result;
    }

    private boolean isOnline()
    {
        boolean online = false;

        // Returns false once the Application reference is gone, for example after finish cleared
        // it; a network that is still connecting counts as online.
        if (mApplication != null && mApplication.get() != null)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) mApplication.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null)
            {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                online = (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
            }
        }

        return online;
    }

    private boolean isUrlValid(String url)
    {
        Uri parsed = Uri.parse(url);
        return StringUtils.isNotBlank(parsed.getScheme()) && StringUtils.isNotBlank(parsed.getHost());
    }

    /**
     * Prepares the calling thread's looper, once: a second prepare throws.
     */
    private static void prepareLooper()
    {
        if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }
    }

    private void sendMessage(final Type eventType, final String channelName, final String data)
    {
        // Off the main thread, the event is posted to the main looper and dropped if finish ran
        // before it executes; on the main thread it is posted at once.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            prepareLooper();
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    if (!mFinished)
                    {
                        mBus.post(new WebSocketEvent(eventType, channelName, data));
                    }
                }
            });
        }
        else
        {
            mBus.post(new WebSocketEvent(eventType, channelName, data));
        }
    }

    /**
     * Inicia um componente, que após um tempo, espera para se conectar ao websocket e subscrever pela primeira vez um canal.
     */
    private void startFirstChannelSubscriptionWaitingTimer()
    {
        // Starts a timer only when none is pending and the manager is not finished, so several
        // calls within the half second collapse into one attempt.
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                if (!mFinished && mFirstChannelSubscriptionWaitingTimer == null)
                {
                    mFirstChannelSubscriptionWaitingTimer = new FirstChannelSubscriptionWaitingTimer(CHANNEL_REGISTRATION_WAIT_PERIOD, CHANNEL_REGISTRATION_WAIT_PERIOD);
                    mFirstChannelSubscriptionWaitingTimer.start();
                }
            }
        };

        // Creating the timer on the main thread keeps its onFinish, and thus doConnect, on the
        // main thread with the rest of the state changes.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            prepareLooper();
            new Handler(Looper.getMainLooper()).post(runnable);
        }
        else
        {
            runnable.run();
        }
    }

    private void startPingTimer()
    {
        // Replaces any running ping timer; PingTimer.onFinish calls this again, which makes a
        // repeating cycle every mPingInterval until stopPingTimer.
        stopPingTimer();
        mPingTimer = new PingTimer(mPingInterval, mPingInterval);
        mPingTimer.start();
    }

    /**
     * Inicia o timer que vai tentar reconectar o websocket após um tempo sem conseguir conexão.
     */
    private void startReconnectionTimer()
    {
        // At most one reconnection timer exists; the check is repeated inside the runnable because
        // a posted runnable runs later, when a timer may already exist.
        if (mReconnectionTimer == null)
        {
            Runnable runnable = new Runnable()
            {
                public void run()
                {
                    if (!mFinished)
                    {
                        if (mReconnectionTimer == null)
                        {
                            // For a configured range of 5, 10 and 30 seconds the array is 5000,
                            // 10000 and 30000; nextInt(3) returning 1 gives a 10000 ms delay. The
                            // range must not be empty, since nextInt(0) throws.
                            int timeIndex = new Random().nextInt(mReconnectionTimeRange.length);
                            long timeInterval = mReconnectionTimeRange[timeIndex];
                            mReconnectionTimer = new ReconnectionTimer(timeInterval, timeInterval);
                            mReconnectionTimer.start();
                        }
                        else
                        {
                            // Não deve entrar nunca aqui.
                            Log.e(LOG_TAG, "mReconnectionTimer deveria ser nulo");
                        }
                    }
                }
            };

            if (Looper.myLooper() != Looper.getMainLooper())
            {
                prepareLooper();
                new Handler(Looper.getMainLooper()).post(runnable);
            }
            else
            {
                runnable.run();
            }
        }
    }

    private void stopFirstChannelSubscriptionWaitingTimer()
    {
        if (mFirstChannelSubscriptionWaitingTimer != null)
        {
            mFirstChannelSubscriptionWaitingTimer.cancel();
        }
        // Cleared whether or not a timer existed, so the next start call is not blocked by the
        // null checks.
        mFirstChannelSubscriptionWaitingTimer = null;
    }

    private void stopPingTimer()
    {
        if (mPingTimer != null)
        {
            mPingTimer.cancel();
        }
        mPingTimer = null;
    }

    private void stopReconnectionTimer()
    {
        if (mReconnectionTimer != null)
        {
            mReconnectionTimer.cancel();
        }
        mReconnectionTimer = null;
    }

    /**
     * Assina todos os canais.
     */
    private void subscribeAllChannels()
    {
        // Runs when the first data arrives, before that channel is added to mSubscribedChannels,
        // so the URL channel is also sent a subscribe message along with every other wanted
        // channel not yet confirmed.
        for (String channel : mChannelsToSubscribe)
        {
            if (!mSubscribedChannels.contains(channel))
            {
                mClient.subscribe(formatSubscribeChannelName(channel));
            }
        }
    }

    /**
     * Conecta no WebSocket.
     * Este método só pode ser executado na thread principal.
     *
     * @param subscriptionPath Caminho para ser anexado na url de subscrição do websocket.
     * @param channelParamName Nome do parâmetro serviço para os canais de WebSocket.
     */
    public void connect(String subscriptionPath, String channelParamName)
    {
        checkInitialization();
        checkMainThread();

        if (isInitialized())
        {
            // The configured address must be non-blank and parse with a scheme and host.
            boolean isPublicP1L1UrlValid = StringUtils.isNotBlank(mWebsocketConfigBean.getWsAddress()) && isUrlValid(mWebsocketConfigBean.getWsAddress());
            boolean isSubscriptionPathValid = StringUtils.isNotBlank(subscriptionPath);
            boolean isChannelParamNameValid = StringUtils.isNotBlank(channelParamName);

            if (isPublicP1L1UrlValid && isSubscriptionPathValid && isChannelParamNameValid)
            {
                createWebSocketClientIfNeeded();

                // Starts only from DISCONNECTED with an idle client; calls made while connecting,
                // connected or waiting are ignored.
                if (mStatus == Status.DISCONNECTED && !mClient.isConnected())
                {

                    mUrl = mWebsocketConfigBean.getWsAddress();
                    mSubscriptionPath = subscriptionPath;
                    mChannelParamName = channelParamName;
                    mCurrentChannelIndex = -1;
                    mDisconnectionRequested = false;
                    changeStatus(Status.CONNECTING);
                    // With no wanted channel yet, this starts the half-second wait, and the socket
                    // opens once subscribe adds a channel.
                    doConnect();
                }
            }
            else
            {
                // Each invalid input is logged separately, and nothing is connected.
                if (!isPublicP1L1UrlValid)
                {
                    Log.e(LOG_TAG, "Url inválida: " + mWebsocketConfigBean.getWsAddress());
                }
                if (!isSubscriptionPathValid)
                {
                    Log.e(LOG_TAG, "Caminho de assinatura do canal inválido: " + subscriptionPath);
                }
                if (!isChannelParamNameValid)
                {
                    Log.e(LOG_TAG, "Parâmetro do nome do canal a ser assinado inválido: " + channelParamName);
                }
            }
        }
    }

    /**
     * Finaliza o gerenciador, desconectando o WebSocket se estiver conectado, parando os timers e desregistrando os receptores de mensagens.
     */
    public void finish()
    {
        // Both flags are set before anything else, so callbacks and posted runnables that follow
        // treat the close as requested and post nothing new to the bus.
        mFinished = true;
        mDisconnectionRequested = true;

        stopPingTimer();
        stopFirstChannelSubscriptionWaitingTimer();
        stopReconnectionTimer();

        mChannelsToSubscribe.clear();
        mSubscribedChannels.clear();
        mUnsubscribeRequests.clear();
        // The client is disconnected, connected or still connecting, before mClient is cleared
        // below.
        if (mClient != null)
        {
            mClient.disconnect();
        }

        // With the type cleared, isInitialized() turns false, so public calls become no-ops and
        // initialize can run again.
        mClientType = null;
        mClient = null;
        mReconnectionTimeRange = null;

        mStatus = Status.DISCONNECTED;

        // Iterates over a copy because unregister removes from mReceivers during the loop.
        for (Object object : new ArrayList<>(mReceivers))
        {
            unregister(object);
        }

        mReceivers.clear();

        if (mApplication != null && mApplication.get() != null)
        {
            mApplication.clear();
        }
    }

    /**
     * Inicializa o gerenciador de WebSocket.
     *
     * @param webSocketClientType Tipo do cliente que irá fazer a conexão.
     * @param connectionTimeout   Timeout do websocket, repassado ao cliente na conexão.
     * @param application         Contexto da aplicação (não pode ser nulo).
     */
    public void initialize(WebSocketClientType webSocketClientType, long connectionTimeout, Application application)
    {
        // The configuration is read before the arguments are checked, so a missing configuration
        // throws even when the arguments are valid.
        mWebsocketConfigBean = UOLConfigManager.getInstance().getBean(WebsocketConfigBean.class);
        if (mWebsocketConfigBean == null)
        {
            throw new IllegalArgumentException("dados do config devem ser válidos");
        }
        if (webSocketClientType == null)
        {
            throw new IllegalArgumentException("client não pode ser nulo.");
        }
        if (connectionTimeout < 0)
        {
            throw new IllegalArgumentException("timeout precisa ser maior ou igual a 0.");
        }
        if (application == null)
        {
            throw new IllegalArgumentException("O contexto da aplicação não pode ser nulo.");
        }

        // When the configuration is disabled or the manager is already initialized, the arguments
        // are validated but nothing changes.
        if (mWebsocketConfigBean.isEnabled() && !isInitialized())
        {
            mFinished = false;
            mClientType = webSocketClientType;
            mTimeout = connectionTimeout;

            mReconnectionTimeRange = new long[mWebsocketConfigBean.getReconnectionTimeRange().size()];
            for (int index = 0; index < mWebsocketConfigBean.getReconnectionTimeRange().size(); index++)
            {
                // Each configured second value becomes milliseconds, for example 2 becomes 2000.
                mReconnectionTimeRange[index] = (long) (mWebsocketConfigBean.getReconnectionTimeRange().get(index) * ONE_SEC_IN_MILLI);
            }

            mPingChannel = mWebsocketConfigBean.getPing().getChannelName();
            mPingInterval = (long) (mWebsocketConfigBean.getPing().getFrequency() * ONE_SEC_IN_MILLI);

            mApplication = new WeakReference<>(application);

            // The ping cycle runs only when a ping channel name is configured, and it starts right
            // at initialization, before any connection.
            if (StringUtils.isNotBlank(mPingChannel))
            {
                startPingTimer();
            }
        }
    }

    /**
     * Verifica se o gerenciador está inicializado.
     *
     * @return true o gerenciador estiver inicializado.
     */
    public boolean isInitialized()
    {
        return mClientType != null;
    }

    /**
     * Verifica se o gerenciador está conectado ao websocket e pronto para assinar e receber os dados dos canais.
     *
     * @return true caso afirmativo.
     */
    public boolean isReady()
    {
        // The client must report connected and the status must be CONNECTED, which is set only
        // after the first data message arrives.
        return mClient != null && mClient.isConnected() && mStatus == Status.CONNECTED;
    }

    /**
     * Verifica se um canal está registrado na lista de canais a serem assinados.
     * Isto não indica que o websocket está conectado à assinatura dos canais.
     * Este método deve ser executado na thread principal.
     *
     * @param channelName Nome do canal a verificar a registração.
     * @return true caso o canal esteja na lista de canais a serem assinados.
     */
    public boolean isRegisteredForSubscription(String channelName)
    {
        checkInitialization();
        checkMainThread();

        // Reports only membership in the wanted list, not whether the server confirmed the
        // channel.
        return isInitialized() && StringUtils.isNotBlank(channelName) && mChannelsToSubscribe.contains(channelName);
    }

    /**
     * Registra um receptor de mensagens do WebSocket.
     *
     * @param receiver Objeto receptor de eventos.
     */
    public void register(Object receiver)
    {
        // The membership check makes repeated registration of the same receiver a no-op.
        if (receiver != null && !mReceivers.contains(receiver))
        {
            mReceivers.add(receiver);
            mBus.register(receiver);
        }
    }

    /**
     * Registra a assinatura de um canal do WebSocket.
     * Este método deve ser executado na thread principal.
     *
     * @param channelName Nome do canal a ser assinado.
     */
    public void subscribe(String channelName)
    {
        checkInitialization();
        checkMainThread();

        if (isInitialized())
        {
            boolean doConnect = false;

            // Blank names and channels already wanted are ignored.
            if (StringUtils.isNotBlank(channelName))
            {
                if (!mChannelsToSubscribe.contains(channelName))
                {
                    mChannelsToSubscribe.add(channelName);

                    // When connected, the channel is subscribed at once. When waiting for
                    // reconnection or disconnected, an immediate attempt follows. While CONNECTING
                    // or SUSPENDED it is only recorded, and subscribeAllChannels covers it once
                    // data flows.
                    if (isReady())
                    {
                        mClient.subscribe(formatSubscribeChannelName(channelName));
                    }
                    else if (mStatus == Status.WAITING_RECONNECTION || mStatus == Status.DISCONNECTED)
                    {
                        doConnect = true;
                    }
                }
            }

            if (doConnect)
            {
                // Pending timers are cancelled first, so they cannot fire a second doConnect on
                // top of this immediate attempt.
                stopFirstChannelSubscriptionWaitingTimer();
                stopReconnectionTimer();

                changeStatus(Status.CONNECTING);
                doConnect();
            }
        }
    }

    /**
     * Desregistra um receptor de mensagens do WebSocket.
     *
     * @param receiver Objeto receptor de eventos.
     */
    public void unregister(Object receiver)
    {
        // Unregistering an object that was never registered is ignored.
        if (receiver != null && mReceivers.contains(receiver))
        {
            mReceivers.remove(receiver);
            mBus.unregister(receiver);
        }
    }

    /**
     * Cancela a assinatura de um canal do WebSocket.
     * Este método deve ser executado na thread principal.
     *
     * @param channelName Nome do canal a ser desassinado.
     */
    public void unsubscribe(String channelName)
    {
        checkInitialization();
        checkMainThread();

        if (isInitialized() && StringUtils.isNotBlank(channelName))
        {
            // Only wanted channels are handled; after this removal, a server confirmation for the
            // channel is treated as a requested unsubscribe.
            if (mChannelsToSubscribe.contains(channelName))
            {
                mChannelsToSubscribe.remove(channelName);
                if (isReady())
                {
                    // For a confirmed channel, the CHANNEL_UNSUBSCRIBED event waits for the
                    // server's confirmation in onPostExecute; in every other case the event is
                    // posted right away.
                    if (mSubscribedChannels.contains(channelName))
                    {
                        mUnsubscribeRequests.add(channelName);
                        mClient.unsubscribe(formatUnsubscribeChannelName(channelName));
                    }
                    else
                    {
                        mSubscribedChannels.remove(channelName);
                        sendMessage(Type.CHANNEL_UNSUBSCRIBED, channelName, null);
                    }
                }
                else
                {
                    mSubscribedChannels.remove(channelName);
                    sendMessage(Type.CHANNEL_UNSUBSCRIBED, channelName, null);
                }
            }
        }
    }

    /**
     * Tipos de status do gerenciador.
     */
    private enum Status
    {

        /**
         * CONNECTING means an attempt is in progress; WAITING_RECONNECTION means every channel
         * failed before any connection; SUSPENDED means a connection was lost after being
         * established; CONNECTED is reached on the first data message.
         */
        DISCONNECTED,
        CONNECTING,
        WAITING_RECONNECTION,
        SUSPENDED,
        CONNECTED

    }

    /**
     * Timer para tentativa de reconexão com o websocket após um tempo.
     */
    private class ReconnectionTimer extends CountDownTimer
    {

        ReconnectionTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish()
        {
            // Cleared before doConnect, so that a failing attempt can start a new reconnection
            // timer through startReconnectionTimer.
            mReconnectionTimer = null;
            doConnect();
        }

        public void onTick(long millisUntilFinished)
        {
            // no-op
        }

    }

    /**
     * Timer do ping do WebSocket.
     * O gerenciador assina o canal de ping e apenas depois cancela sua assinatura.
     */
    private class PingTimer extends CountDownTimer
    {

        PingTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish()
        {
            // Pings only while connected with at least one confirmed channel; the ping channel is
            // unsubscribed again when its data arrives in onPostExecute.
            if (mStatus == Status.CONNECTED)
            {
                if (!mSubscribedChannels.isEmpty())
                {
                    mClient.subscribe(formatSubscribeChannelName(mPingChannel));
                }
            }
            // Rescheduled in every status, so the cycle continues until finish stops it.
            startPingTimer();
        }

        public void onTick(long millisUntilFinished)
        {
            // no-op
        }

    }

    /**
     * Timer que espera um tempo antes de conectar e assinar o primeiro canal registrado.
     */
    private class FirstChannelSubscriptionWaitingTimer extends CountDownTimer
    {
        FirstChannelSubscriptionWaitingTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish()
        {
            // Cleared before doConnect, so that a later call to
            // startFirstChannelSubscriptionWaitingTimer is not blocked by the pending-timer check.
            mFirstChannelSubscriptionWaitingTimer = null;
            doConnect();
        }

        public void onTick(long millisUntilFinished)
        {
            // no-op
        }

    }

    /**
     * Turns client callbacks into status changes, reconnection timers and bus events; the status
     * reached so far decides how each close reason is handled.
     */
    private class ClientListener implements WebSocketClientListener
    {

        public void onBinaryMessage(byte[] payload)
        {
            // O gerenciador não trata mensagens binárias.
        }

        public void onClose(ConnectionCloseReason reason)
        {
            switch (reason)
            {
                case CANT_CONNECT:
                {
                    // While connected and online, only a DISCONNECTED event is posted and the
                    // status stays CONNECTED; while offline, the connection is suspended,
                    // confirmations are dropped and a reconnection is scheduled.
                    if (mStatus == Status.CONNECTED)
                    {
                        if (isOnline())
                        {
                            // Houve uma falha de comunicação, mas o dispositivo está online.
                            sendMessage(Type.DISCONNECTED, null, null);
                        }
                        else
                        {
                            changeStatus(Status.SUSPENDED);
                            sendMessage(Type.CONNECTION_SUSPENDED, null, null);
                            mSubscribedChannels.clear();
                            startReconnectionTimer();
                        }
                    }
                    else if (mStatus == Status.SUSPENDED)
                    {
                        startReconnectionTimer();
                    }
                    else if (mStatus != Status.DISCONNECTED)
                    {
                        // Não conseguiu abrir o websocket.
                        changeStatus(Status.DISCONNECTED);
                        // Reached while CONNECTING or WAITING_RECONNECTION; no timer is started,
                        // so only a new connect() or subscribe() tries again.
                        sendMessage(Type.CANT_CONNECT, null, null);
                    }
                    break;
                }

                case CONNECTION_ERROR:
                {
                    // Houve alguma falha de comunicação com o servidor e o cliente desconectou o websocket.
                    if (mStatus != Status.DISCONNECTED)
                    {
                        // The status check makes repeated error closes post a single
                        // CONNECTION_ERROR event, and no reconnection is scheduled.
                        changeStatus(Status.DISCONNECTED);
                        sendMessage(Type.CONNECTION_ERROR, null, null);
                    }
                    break;
                }

                case CONNECTION_LOST:
                case UNKNOWN:
                {
                    if (mStatus == Status.CONNECTING)
                    {
                        // The attempt is retried with the next channel while channels remain. With
                        // three channels, failures at index 0 and 1 retry after 500 ms; a failure
                        // at index 2 waits the random delay, and the next doConnect wraps to index
                        // 0.
                        if (mCurrentChannelIndex < (mChannelsToSubscribe.size() - 1))
                        {
                            // Ainda há canais na fila: tenta conectar usando o próximo canal.
                            startFirstChannelSubscriptionWaitingTimer();
                        }
                        else
                        {
                            // Não conseguiu abrir o websocket com nenhum dos canais.
                            changeStatus(Status.WAITING_RECONNECTION);

                            // O estado suspenso não é utilizado neste caso pois ainda não houve uma conexão.

                            startReconnectionTimer();
                        }
                    }
                    else if (mStatus == Status.WAITING_RECONNECTION)
                    {
                        startReconnectionTimer();
                    }
                    else if (mStatus == Status.CONNECTED)
                    {
                        boolean isOnline = isOnline();
                        boolean isWebsocketReady = isReady();
                        boolean isLastChannelAboutToBeUnsubscribed = isLastChannelAboutToBeUnsubscribed();

                        // True when the device is online and the client still reports connected,
                        // or when the last confirmed channel is being unsubscribed. Of those cases
                        // only two act: a requested disconnect or a pending last unsubscribe.
                        // Otherwise the connection is suspended and retried.
                        boolean errorInCommunication = (isOnline && isWebsocketReady) || isLastChannelAboutToBeUnsubscribed;
                        if (errorInCommunication)
                        {
                            if (mDisconnectionRequested && !isLastChannelAboutToBeUnsubscribed)
                            {
                                // A desconexão foi solicitada.
                                changeStatus(Status.DISCONNECTED);
                                sendMessage(Type.DISCONNECTED, null, null);
                            }
                            else if (isLastChannelAboutToBeUnsubscribed)
                            {
                                // Resta apenas um canal assinado e sua desassinatura foi solicitada: aguarda reconexão.
                                changeStatus(Status.WAITING_RECONNECTION);
                                startReconnectionTimer();
                            }
                            // Nos demais casos o estado de conexão suspensa não é ativado.
                        }
                        else
                        {
                            changeStatus(Status.SUSPENDED);
                            sendMessage(Type.CONNECTION_SUSPENDED, null, null);
                            // Clearing confirmations makes each channel post CHANNEL_SUBSCRIBED
                            // again after reconnecting, and lets subscribeAllChannels resend every
                            // subscription.
                            mSubscribedChannels.clear();
                            startReconnectionTimer();
                        }
                    }
                    else if (mStatus == Status.SUSPENDED)
                    {
                        startReconnectionTimer();
                    }
                    break;
                }

                case NORMAL:
                {
                    // A requested close ends in DISCONNECTED, and the status check posts that
                    // event at most once; an unrequested close suspends the connection and
                    // schedules a reconnection.
                    if (mDisconnectionRequested)
                    {
                        if (mStatus != Status.DISCONNECTED)
                        {
                            changeStatus(Status.DISCONNECTED);
                            sendMessage(Type.DISCONNECTED, null, null);
                        }
                    }
                    else
                    {
                        // Conexão interrompida sem solicitação: uma nova conexão será aberta.
                        changeStatus(Status.SUSPENDED);
                        sendMessage(Type.CONNECTION_SUSPENDED, null, null);
                        mSubscribedChannels.clear();
                        startReconnectionTimer();
                    }
                    break;
                }

                case RECONNECT:
                {
                    // The client reports it is reconnecting; CONNECTING makes the next data
                    // message resubscribe all channels and post CONNECTED.
                    changeStatus(Status.CONNECTING);
                    break;
                }

                default:
                    break;
            }
        }

        public void onConnected()
        {
            // no-op
        }

        public void onConnectionError(WebSocketException e)
        {
            // Only logs and posts the event; status changes are left to onClose.
            Log.e(LOG_TAG, "Ocorreu um erro ao conectar ao servidor de WebSocket " + mUrl, e);
            sendMessage(Type.CONNECTION_ERROR, null, null);
        }

        public void onRawTextMessage(byte[] payload)
        {
            // no-op
        }

        public void onTextMessage(String data)
        {
            // Processa as mensagens numa AsyncTask, fora da thread principal.
            new WebSocketDataProcessingTask(data).executeAsyncTask();
        }

    }

    private class WebSocketDataProcessingTask extends AsyncTask<Void, Void, ChannelInfo>
    {

        private final String mData;

        WebSocketDataProcessingTask(String data)
        {
            mData = data;
        }

        public void executeAsyncTask(Void... params)
        {
            executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
        }

        @Override
        protected ChannelInfo doInBackground(Void... params)
        {
            // The cleaned string is used only for parsing; DATA_RECEIVED carries the raw mData.
            String data = UtilsJson.clearString(mData);

            Gson gson = new Gson();
            ChannelInfo channelInfo = null;
            try
            {
                // Three message shapes are tried in order, and the first that yields a non-blank
                // channel name wins; syntax errors only move on to the next shape.
                channelInfo = gson.fromJson(data, Channel.class);
            }
            catch (JsonSyntaxException e)
            {
                // no-op
            }

            if (channelInfo == null || StringUtils.isBlank(channelInfo.getChannelName()))
            {
                try
                {
                    channelInfo = gson.fromJson(data, Unsubscribed.class);
                }
                catch (JsonSyntaxException e)
                {
                    // no-op
                }
            }

            if (channelInfo == null || StringUtils.isBlank(channelInfo.getChannelName()))
            {
                try
                {
                    channelInfo = gson.fromJson(data, InvalidChannel.class);
                }
                catch (JsonSyntaxException e)
                {
                    // no-op
                }
            }

            // The result is either null or has a non-blank channel name: a parse that yields an
            // object with a blank name also returns null.
            return channelInfo == null || StringUtils.isNotBlank(channelInfo.getChannelName()) ? channelInfo : null;
        }

        @Override
        protected void onPostExecute(ChannelInfo result)
        {
            // A null result means the message matched no shape, and it is only logged.
            if (result != null)
            {
                String channelName = result.getChannelName();
                boolean isPingChannel = StringUtils.isNotBlank(mPingChannel) && mPingChannel.equals(channelName);

                switch (result.getChannelInfoType())
                {
                    case CHANNEL_DATA:
                    {
                        // The first data message after an attempt establishes the connection: the
                        // remaining channels are subscribed, the status becomes CONNECTED, and
                        // CONNECTED is posted with the channel that answered.
                        if (mStatus == WebSocketManager.Status.CONNECTING || mStatus == WebSocketManager.Status.WAITING_RECONNECTION || mStatus == WebSocketManager.Status.SUSPENDED)
                        {
                            subscribeAllChannels();
                            changeStatus(WebSocketManager.Status.CONNECTED);
                            sendMessage(Type.CONNECTED, channelName, null);
                        }

                        // CHANNEL_SUBSCRIBED is posted once per channel until confirmations are
                        // cleared; a channel that is not in the wanted list, such as the ping
                        // channel, is not reported.
                        if (mChannelsToSubscribe.contains(channelName) && !mSubscribedChannels.contains(channelName))
                        {
                            sendMessage(Type.CHANNEL_SUBSCRIBED, channelName, null);
                            mSubscribedChannels.add(channelName);
                        }

                        // Ping data is not forwarded to receivers; unsubscribing at once completes
                        // the ping round.
                        if (!isPingChannel)
                        {
                            sendMessage(Type.DATA_RECEIVED, channelName, mData);
                        }
                        else
                        {
                            mClient.unsubscribe(formatUnsubscribeChannelName(mPingChannel));
                        }
                        break;
                    }
                    case CHANNEL_UNSUBSCRIBED:
                    {
                        // A channel no longer wanted is dropped from all three collections and
                        // reported. A channel still wanted is resubscribed, unless a disconnect
                        // was requested or it is the ping channel.
                        if (!mChannelsToSubscribe.contains(channelName))
                        {
                            mSubscribedChannels.remove(channelName);
                            mChannelsToSubscribe.remove(channelName);
                            mUnsubscribeRequests.remove(channelName);
                            sendMessage(Type.CHANNEL_UNSUBSCRIBED, channelName, null);
                        }
                        else
                        {
                            if (!mDisconnectionRequested && !isPingChannel)
                            {
                                // Assinatura cancelada sem solicitação: é refeita.
                                mClient.subscribe(formatSubscribeChannelName(channelName));
                            }
                        }
                        break;
                    }
                    case INVALID_CHANNEL:
                    {
                        // Invalid ping replies are ignored. For other channels the confirmation is
                        // dropped, and the channel leaves the wanted list only if its unsubscribe
                        // was pending, so otherwise it is retried on the next subscription round.
                        if (!isPingChannel)
                        {
                            mSubscribedChannels.remove(channelName);
                            if (mUnsubscribeRequests.contains(channelName))
                            {
                                mUnsubscribeRequests.remove(channelName);
                                mChannelsToSubscribe.remove(channelName);
                            }
                            sendMessage(Type.INVALID_CHANNEL, channelName, null);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            else
            {
                Log.e(LOG_TAG, "Tipo de dado não esperado pelo gerenciador de WebSocket: " + mData);
            }
        }

    }

}
