package com.garbetix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.RegistrationBean;
import com.garbetix.baselib.bean.UserinfoBean;
import com.garbetix.baselib.network.APIService;
import com.garbetix.baselib.network.RetrofitClient;
import com.garbetix.server.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the server stand-in on 127.0.0.1 with the app pointed at it, a fresh
 * login state, and helpers that wait for the app's requests as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new ServerStandIn(0);
        // Each test gets its own server, so the app's base URL is reset here before anything calls
        // it.
        RetrofitClient.SERVER_URL = server.url();
        // These statics outlive a test and may have been set by MainActivity or signIn, so each
        // test starts from a logged-out state.
        ConstantUtils.userToken = "";
        ConstantUtils.isLogin = false;
        ConstantUtils.mUserinfoBean = null;
        // "3" is neither "0" (shipper) nor "1" (loader).
        ConstantUtils.loginIdentity = "3";
        ConstantUtils.certificationStatus = 0;
        ConstantUtils.isUpdata = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds and fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs callbacks posted to the main thread, which is where observeOn delivers
            // the replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // The short sleep lets the io threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is checked. The wait misses a matching toast if a later one
        // replaces it first.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String toast() {
        // Idles first so that toasts still queued are shown before reading.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() carries the activity through creation to a resumed, visible state.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity opened next, started as Android would start it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or a different screen was.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getName() + " but got " + intent);
        }
        return start(type, intent);
    }

    /** Taps the link with the given text in a dialog's message. */
    protected static void clickLink(android.app.Dialog dialog, String link) {
        android.widget.TextView text = findText(dialog.getWindow().getDecorView(), link);
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        // Taps the span at the first place the link text appears.
        int at = spanned.toString().indexOf(link);
        // Throws if no clickable span covers that position.
        spanned.getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing the given text, such as a menu item's action view. */
    protected static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    protected static void clickText(View root, String text) {
        findText(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.widget.TextView findText(View view, String text) {
        // Matches on contains, depth first, so the first TextView whose text includes the given
        // text wins, even a longer one.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // With no match this returns null, and clickText then throws NullPointerException.
        return null;
    }

    /** What the user's pull does: SwipeRefreshLayout hands it to the screen's refresh listener. */
    protected static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection, so this breaks if the
        // library renames that field.
        java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Picks an image in the system picker that the gallery stand-in opened. */
    protected static void pickImage(Activity activity) throws java.io.IOException {
        java.io.File image = new java.io.File(app().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            // A real 64×64 PNG, so code that decodes the picked image gets valid data.
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // A picker request must already have been started; otherwise request is null.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that picks an image, picks one, and waits until the app shows it from the server. */
    protected void upload(Activity host, View trigger) throws java.io.IOException {
        int before = server.requests();
        trigger.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickImage(host);
        // Waits for at least two more requests, the upload and the image fetched back. Using >=
        // keeps extra requests from stalling the wait.
        waitFor(() -> server.requests() >= before + 2);
    }

    protected static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A GPS fix at the given place, as the device would report it. */
    protected static void locateAt(double lat, double lng) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    protected static APIService api() {
        // Uses whatever token is current, so it acts as the signed-in user only after signIn.
        return RetrofitClient.getInstance().getApi(ConstantUtils.userToken);
    }

    protected static Map<String, String> form(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Pairs must come in even numbers; an odd count throws. A repeated key keeps the later
        // value.
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    /** Registers a user with the app's API (identity "0" shipper, "1" loader). */
    protected void register(String mobile, String identity) {
        // The code must be requested first; lastCode then reads the code the server issued for
        // that mobile and event.
        api("").getVerificationCode(form("mobile", mobile, "event", "register")).blockingFirst();
        api("").register(form("mobile", mobile, "captcha", server.lastCode(mobile, "register"), "password", "secret1",
                "repassword", "secret1", "type", identity)).blockingFirst();
    }

    /** Registers a user through the API and, if asked, certifies it (the stand-in's operator approves). */
    protected void account(String mobile, String identity, boolean certified) {
        register(mobile, identity);
        if (certified) {
            // substring(9) takes the last two digits of an 11-digit mobile: "13800000012" gives
            // "张三12". The mobile needs at least 10 characters.
            api(login(mobile).getToken()).stevedore(form("type", identity, "username", "张三" + mobile.substring(9),
                    "umobile", mobile, "idcard", "11010519491231002X", "one_image", "http://x/1.jpg",
                    "two_image", "http://x/2.jpg", "jg_name", "顺达货站", "address", "广东省广州市白云区",
                    "addressinfo", "太和镇1号")).blockingFirst();
            // Approval follows the submission, so the user is certified at the next login.
            server.approve(mobile);
        }
    }

    /** An account, logged in and stored as LoginActivity and MainActivity keep it. */
    protected UserinfoBean signIn(String mobile, String identity, boolean certified) {
        account(mobile, identity, certified);
        UserinfoBean user = login(mobile);
        // Saved so that MainActivity's findAll sees it. The statics below match what MainActivity
        // sets, apart from isUpdata.
        user.save();
        ConstantUtils.isLogin = true;
        ConstantUtils.mUserinfoBean = user;
        ConstantUtils.userToken = user.getToken();
        ConstantUtils.loginIdentity = user.getIdentity() + "";
        ConstantUtils.certificationStatus = user.getStatus();
        return user;
    }

    /** Another user, registered (and certified) through the API, whose token a test acts with. */
    protected String otherUser(String mobile, String identity) {
        account(mobile, identity, true);
        // Returns only the token. Nothing is stored and the statics are untouched, so the
        // signed-in user stays as it was.
        return login(mobile).getToken();
    }

    protected static APIService api(String token) {
        return RetrofitClient.getInstance().getApi(token);
    }

    /** Publishes a loading job through the API as the signed-in shipper; returns its id. */
    protected int publish(String payprice, String num) {
        return publish(api(), payprice, num, "23.20", "113.30");
    }

    /** Publishes a loading job at the given place through the API as the given user; returns its id. */
    protected int publish(APIService as, String payprice, String num, String lat, String lng) {
        as.publishSkill(form("name", "张三", "shop_name", "顺达货站", "mobile", "13700000000", "type", "4.2米",
                "type_one", "高栏", "type_two", "整装车", "type_three", "货站", "address", "广东省广州市白云区",
                "address_info", "太和镇1号", "lat", lat, "lng", lng, "start_time", "2027-01-01 08:00",
                "end_time", "2027-01-01 18:00", "num", num, "payprice", payprice, "shop_info", "日用百货",
                "info", "纸箱200件", "firstimage", "http://x/1.jpg", "secondimage", "http://x/2.jpg")).blockingFirst();
        // The id comes from the server's record, not from the reply.
        return server.lastOrderId();
    }

    private UserinfoBean login(String mobile) {
        // Logs in with type "0" for every account. The password must match the one register uses.
        BaseObjectBean<RegistrationBean> reply = api("").login(form("mobile", mobile, "type", "0", "password", "secret1"))
                .blockingFirst();
        return reply.getResult().getUserinfo();
    }
}
