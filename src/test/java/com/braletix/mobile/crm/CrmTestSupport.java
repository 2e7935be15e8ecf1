package com.braletix.mobile.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LoginFragment;
import app.crm.sync.response.CrmDatabase;
import app.communication.CommunicationHelper;
import app.m1x.consumer.ApiClient;
import app.m1x.consumer.EOutboundBuffer;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.navigation.dialog.DateTimeDialog;
import app.res.ViewIds;
import app.search.SearchFilterFragment;

import com.belroren.comms.M1xBufferFlushService;
import com.braletix.mobile.crm.ui.LoginActivity;
import com.braletix.mobile.crm.ui.MainActivity;
import com.braletix.mobile.crm.ui.StartActivity;
import com.coinsglobal.crm.R;

import m1x.server.M1xServer;
import okhttp3.HttpUrl;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared support for the job tests: the app as a user finds it after logging in, against the
 * server replacement (m1x.server.M1xServer) running in-process.
 * <pre>
 *   CrmTestSupport app = CrmTestSupport.start();  // in @Before
 *   MainActivity main = app.loginAndDownload();    // StartActivity, login as USER, first download
 *   ... click, then app.idle(); check main's views, app.database(), app.server.store() ...
 *   app.stop();                                    // in @After
 * </pre>
 * <ul>
 * <li>start(): starts the server on a free port and sets the app's settings (default preferences
 *   "domain" = DOMAIN, "masterHost" = the server); the central config GET, sent to the base-url
 *   strings, goes to the server too. The app's AsyncTasks run on a paused executor that idle()
 *   drives, and the location/notification permissions are granted. The device has biometrics
 *   (Robolectric's shadows) and an in-memory "AndroidKeyStore" for the stored password. A
 *   web-service consumer (static) left by an earlier test's application is set up anew.</li>
 * <li>idle(): runs the main looper and the queued background tasks until both are quiet.</li>
 * <li>waitFor(condition): idle() until the condition holds (for work on the app's own threads,
 *   e.g. the start screen's timer); fails after 10 s.</li>
 * <li>next(type): sets up the activity that the app started last; fails if it is another one.</li>
 * <li>launch(type): starts the app at StartActivity, follows its redirect to type (e.g. MainActivity
 *   when a session is kept).</li>
 * <li>openLogin(), login(screen, user, password): the first steps of loginAndDownload, for tests of
 *   the login itself; login returns the screen that the app opened, or null if it opened none.</li>
 * <li>loginAndDownload() returns when MainActivity is up. As in the app, the last download step
 *   goes on in the background (each of my opportunities' activities and notes, then geocoding);
 *   a test that needs those waits for them with waitFor.</li>
 * <li>Tests that click in the drawer need a phone-sized screen, @Config(qualifiers = "w411dp-h891dp"):
 *   on Robolectric's default 320x470 the drawer's list gets no height.</li>
 * </ul>
 */
public final class CrmTestSupport {

    /** The server's user (stubs/server/m1x/server/m1x-data.json). */
    public static final String USER = "jsmith";
    public static final String PASSWORD = "Welcome1!";
    public static final String DOMAIN = "acme";

    public final M1xServer server;
    public final CrmApplication application;
    public final PausedExecutorService background = new PausedExecutorService();

    private CrmTestSupport(M1xServer server) {
        this.server = server;
        this.application = (CrmApplication) RuntimeEnvironment.getApplication();
    }

    public static CrmTestSupport start() throws IOException {
        return start(null);
    }

    /** start() with the server's data read from dataFile (null: the usual m1x-data.json). */
    public static CrmTestSupport start(java.nio.file.Path dataFile) throws IOException {
        final CrmTestSupport support = new CrmTestSupport(M1xServer.start(0, dataFile));
        final CrmApplication app = support.application;
        if (M1xWebServiceConsumer.appContext != app) {
            // A new process has none: drop the web-service consumer (static) that an earlier
            // test's application left, and set it up for this one as the app's helper does.
            M1xWebServiceConsumer.initialised = false;
            EOutboundBuffer.instance = null;
            M1xWebServiceConsumer.connectionRouter.clearAll();
            M1xWebServiceConsumer.initWithLogging(app, app.commHelper, CommunicationHelper.resolvedAppNames, "");
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("domain", DOMAIN)
                .putString("masterHost", support.server.masterHost())
                .commit();
        final String central = app.getString(R.string.mcm_m1x_central_live_base_url);
        final HttpUrl target = HttpUrl.get(support.server.centralBaseUrl());
        ApiClient.sharedClient = ApiClient.createBaseClient().newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().toString().startsWith(central)) {
                HttpUrl.Builder url = target.newBuilder();
                for (String segment : request.url().pathSegments()) {
                    url.addPathSegment(segment);
                }
                request = request.newBuilder().url(url.build()).build();
            } else if (!request.url().host().equals(target.host())) {
                // e.g. the geocoder's web fallback: no test may reach an outside host
                throw new IOException("Outside host refused in tests: " + request.url().host());
            }
            return chain.proceed(request);
        }).build();
        ShadowPausedAsyncTask.overrideExecutor(support.background);
        Security.removeProvider(DeviceKeyStore.NAME);
        Security.addProvider(new DeviceKeyStore());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        return support;
    }

    public void stop() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.shutdownNow();
        ApiClient.sharedClient = null;
        Security.removeProvider(DeviceKeyStore.NAME);
        server.stop();
    }

    public void idle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    public void waitFor(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    public <T extends Activity> T next(Class<T> type) {
        final Intent intent = shadowOf(application).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("Expected " + type.getSimpleName() + " to start, got " + intent);
        }
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Launches the app at StartActivity and follows its redirect, which must open the given screen. */
    public <T extends Activity> T launch(Class<T> type) {
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        return next(type);
    }

    public LoginActivity openLogin() {
        return launch(LoginActivity.class);
    }

    /** Types user and password into the login form and presses Login. */
    public Activity login(LoginActivity screen, String user, String password) {
        final LoginFragment form = (LoginFragment) screen.getSupportFragmentManager().findFragmentByTag("LoginFragment");
        form.usernameField.setText(user);
        form.passwordField.setText(password);
        form.loginButton.performClick();
        idle();
        final Intent intent = shadowOf(application).peekNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return next(Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the start screen through the login and the first download to the main screen. */
    public MainActivity loginAndDownload() {
        final Activity wait = login(openLogin(), USER, PASSWORD);
        if (wait == null) {
            throw new AssertionError("The login opened no screen");
        }
        waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        return next(MainActivity.class);
    }

    /** The app's SQLite cache. */
    /** Opens the drawer's item on the main screen and returns the fragment that it shows. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T navigateTo(MainActivity main, int item) {
        main.drawerHelper.navigateTo(item);
        idle();
        return (T) main.getSupportFragmentManager().findFragmentById(ViewIds.mcm_activity_content);
    }

    /** Opens the search panel from the main screen's menu; the fragment that it serves holds it. */
    public SearchFilterFragment<?> openSearch(MainActivity main, Fragment owner) {
        shadowOf(main).clickMenuItem(ViewIds.mcm_menu_search);
        idle();
        return (SearchFilterFragment<?>) owner.getChildFragmentManager().findFragmentByTag("SearchFilterFragment");
    }

    /** Types the text and presses the search panel's filter (server search) button. */
    public void searchServer(SearchFilterFragment<?> search, String text) {
        search.searchText.setText(text);
        idle();
        search.getView().findViewById(ViewIds.search_filter_button).performClick();
        idle();
    }

    public CrmDatabase database() {
        return (CrmDatabase) application.commHelper.database;
    }

    /** Lays the view out at a phone's width (1080) and the given height. */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The list's rows in order, all laid out. */
    public static List<View> rows(RecyclerView list) {
        layout(list, 20000);
        final List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The text of the view with that id in each row, in order. */
    public static List<String> texts(RecyclerView list, int id) {
        final List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Checks the list's rows once its loader (on the app's own threads) has delivered them. */
    public void assertRows(RecyclerView list, int id, String... expected) {
        try {
            waitFor(() -> texts(list, id).equals(Arrays.asList(expected)));
        } catch (AssertionError timedOut) {
            assertEquals(Arrays.asList(expected), texts(list, id));
        }
    }

    /** The message of the alert (dialog type -7) that the screen shows, or null. */
    public static String alert(FragmentActivity screen) {
        final Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog-7");
        return dialog == null ? null : String.valueOf(dialog.getArguments().getCharSequence("alertMessage"));
    }

    /** Selects the spinner's entry with that label, as a user's tap does. */
    public void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(label)) {
                spinner.setSelection(i);
                layout(spinner, 200);
                idle();
                return;
            }
        }
        throw new AssertionError("No " + label + " to select");
    }

    /** Picks the day in the date dialog that the field opens. */
    public void pickDate(FragmentActivity screen, View field, java.time.LocalDate day) {
        field.performClick();
        idle();
        final DateTimeDialog dialog = (DateTimeDialog) screen.getSupportFragmentManager().findFragmentByTag("BaseActivity.dialog-5");
        dialog.picker.datePicker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getView().findViewById(ViewIds.dialog_ok).performClick();
        idle();
    }

    /** The first column of the first row of the query on the app's cache, or null. */
    public String query(String sql, String... args) {
        try (Cursor cursor = database().database.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Sends the queued submits to the server. */
    public void flush() {
        M1xBufferFlushService.flushBuffer(application);
        idle();
    }

    /** Robolectric has no AndroidKeyStore: AES keys generated for an alias, kept in memory. */
    public static final class DeviceKeyStore extends Provider {
        static final String NAME = "AndroidKeyStore";
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        DeviceKeyStore() {
            super(NAME, "1.0", "in-memory key store");
            KEYS.clear();
            put("KeyStore." + NAME, Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(SecureRandom random) {
                throw new UnsupportedOperationException();
            }

            @Override
            protected void engineInit(int keySize, SecureRandom random) {
                throw new UnsupportedOperationException();
            }

            @Override
            protected SecretKey engineGenerateKey() {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                return KEYS.get(alias);
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                KEYS.put(alias, key);
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
            }
        }
    }
}
