/*
 * Exercises the video data API against PlatformServer after signing in through the real login
 * screen. It covers regions, cameras, device details with a DH-encrypted password, PTZ commands,
 * presets, capture search, record queries, and the error that follows when the server drops
 * sessions. signIn starts the server for each test, and the After method ends the app and stops
 * the server. The last test feeds the server a copy of its data with older service versions, to
 * check which endpoints the app then calls. signIn and await are also used by WindowPresenterTest.
 */
package hik.common.isms.vmslogic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.DeviceKeyStore;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.common.isms.corewrapper.ApiException;
import hik.common.isms.security.DHUtils;
import hik.common.isms.vmslogic.VMSLogicInjection;
import hik.common.isms.vmslogic.data.bean.CaptureResourceList;
import hik.common.isms.vmslogic.data.bean.CascadeType;
import hik.common.isms.vmslogic.data.bean.DeviceInfoList;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import platform.PlatformServer;

/**
 * The video data API (RemoteVideoDataResource, which VMSLogicInjection.provideRemoteDataSource
 * hands out) against the stand-in platform after a real sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemoteDataSourceTest {
    private static final String START = "2024-05-31T00:00:00.000+08:00";
    private static final String END = "2024-05-31T23:59:59.000+08:00";

    @Before
    public void prepare() throws Exception {
        DeviceKeyStore.install(null);
        PortalPreferences.getInstance().setFirstOpen(false);
    }

    @After
    public void stopPlatform() {
        // The app is ended before the server stops. The data-file property is cleared so that the
        // copy one test writes is never served to the next.
        AppScreens.endApp();
        PlatformServer.stop();
        System.clearProperty("stand-in.data");
    }

    /** Starts the stand-in and signs in with the user's password Admin123!, as the login screen does. */
    public static RemoteDataSource signIn(String user) throws Exception {
        PlatformServer.start(Integer.getInteger("stand-in.port", 18443));
        LoginActivity login = AppScreens.open(LoginActivity.class, new Intent());
        AppScreens.type(login, R.id.user_name, user);
        AppScreens.type(login, R.id.password, "Admin123!");
        AppScreens.type(login, R.id.server_host_edit, "127.0.0.1");
        AppScreens.type(login, R.id.server_port_edit, System.getProperty("stand-in.port", "18443"));
        // Sign-in counts as done once the login screen has started another screen. Only after that
        // is the data source taken from VMSLogicInjection.
        login.findViewById(R.id.sign_in_button).performClick();
        assertNotNull("signed in", AppScreens.nextStarted(login));
        return VMSLogicInjection.provideRemoteDataSource();
    }

    /** What the callback gets (the result, or the error code), waiting up to 15 s. */
    public static <T> Object await(Consumer<Callback<T>> call) throws InterruptedException {
        // Only the first value reported is returned. An error is stored as its Integer code, so
        // callers compare it with an int rather than with a bean.
        List<Object> got = new ArrayList<>();
        call.accept(new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                got.add(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                got.add(errorCode);
            }
        });
        // 150 waits of 100 ms give the 15 s limit. The loop ends as soon as a value arrives, and
        // null is returned if none does.
        for (int i = 0; i < 150 && got.isEmpty(); i++) {
            AppScreens.waitForApp(100);
        }
        return got.isEmpty() ? null : got.get(0);
    }

    private static List<String> names(RegionList regions) {
        List<String> names = new ArrayList<>();
        for (RegionBean region : regions.getList()) {
            names.add(region.getName());
        }
        return names;
    }

    private static boolean served(String request) {
        // A request is matched by the method-and-path line the server recorded, for example "POST
        // /vms/api/v1/regions/searches".
        return PlatformServer.served().contains(request);
    }

    @Test
    public void regionsCamerasDevicesPtzAndPresetsComeFromThePlatform() throws Exception {
        RemoteDataSource source = signIn("admin");

        // The explicit type argument fixes T for the callback; the result still comes back as an
        // Object and is cast.
        RegionList roots = (RegionList) this.<RegionList>await(cb -> source.getRootRegions("", cb));
        assertEquals(List.of("Headquarters", "Branch office"), names(roots));
        RegionList children = (RegionList) this.<RegionList>await(
                cb -> source.getRegionsByParentV140(CascadeType.NOT_CASCADE, "region-hq", 1, "", cb));
        assertEquals(List.of("Lobby", "Car park"), names(children));
        // With VMS at 1.4.0 or later, child regions must come from the resource directory path.
        assertTrue("vms 1.4.0 asks the resource directory", served("POST /irds/service/rs/v2/regionCatalog/subNodes"));

        ResourceList cameras = (ResourceList) this.<ResourceList>await(cb -> source.getResourceList("region-lobby", 1, "preview", cb));
        assertEquals(3, cameras.getTotal());
        // The second camera in the list is the speed dome: it is online and has "@ptz@" in its
        // capability string.
        ResourceBean dome = cameras.getList().get(1);
        assertEquals("Lobby speed dome", dome.getName());
        assertEquals(1, dome.getOnlineStatus());
        assertTrue(dome.getCapability().contains("@ptz@"));

        DeviceInfoList devices = source.getDeviceDetails(dome.getParentIndexCode()).blockingGet();
        // The device password arrives DH-encrypted, together with the key pair and group needed to
        // read it, and must decrypt to the NVR's plain password.
        assertEquals("Nvr-Lobby1", DHUtils.decrypt(devices.getList().get(0).getPassword(),
                devices.publicKey, devices.p, devices.g, devices.privateKey));

        source.sendPtzControl(dome.getIndexCode(), 0, 21, 4, false, dome.getName());
        // sendPtzControl returns nothing, so the test polls the server's record of PTZ commands
        // for up to 15 s. The command value 21 must then arrive unchanged in params.command.
        for (int i = 0; i < 150 && PlatformServer.ptzCommands().isEmpty(); i++) {
            AppScreens.waitForApp(100);
        }
        JsonObject command = PlatformServer.ptzCommands().get(0);
        assertEquals("PTZControl", command.get("method").getAsString());
        assertEquals(21, command.getAsJsonObject("params").get("command").getAsInt());

        // The preset written at index 1 must be the first preset read back.
        assertTrue(source.updatePresetPoint(dome.getIndexCode(), "Front desk", 1).blockingGet());
        assertEquals("Front desk", source.getPresetPoints(dome.getIndexCode()).blockingGet().getPresets().get(0).getPresetPointName());

        // This search ends in onError, so await returns the Integer code 467459.
        assertEquals(467459, this.<CaptureResourceList>await(cb -> source.searchCaptureResource("Lobby", 1, cb)));
    }

    @Test
    public void vnsc190TakesPlaybackFromSacAndCodesOfAFailedTokenReadAsDecimal() throws Exception {
        RemoteDataSource source = signIn("admin");
        // A whole day's query on the lobby entrance camera gives 24 segments, and the request must
        // go to the sac playback path.
        assertEquals(24, source.getRecordParam("camera-lobby-entrance", 0, 0, START, END, null, null, null)
                .blockingGet().getSegmentList().size());
        assertTrue(served("POST /sac/service/rs/v1/playback/mobile/getPlaybackParam"));

        // Once the server drops sessions, the next call fails with an ApiException. Its code is
        // decimal 232014, not the hex 0x232014 used in the ISMSErrorConsumer test.
        PlatformServer.invalidateSessions(false);
        ApiException failed = assertThrows(ApiException.class, () -> source.getDeviceDetails("device-lobby-nvr").blockingGet());
        assertEquals(232014, failed.getErrorCode());
        // toDecimalCode returns 0x3001a0f unchanged.
        assertEquals(0x3001a0f, VmsRemoteVideoDataResource.toDecimalCode(0x3001a0f));
    }

    @Test
    public void belowVms140AndVnsc190TheVmsAndVnscServicesAnswer() throws Exception {
        // The changed data is written under target, so the shared
        // stubs/platform/platform-data.json is left as it was.
        Path file = Paths.get("target", "platform-data-vms130.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/platform/platform-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement service : data.getAsJsonArray("services")) {
            String id = service.getAsJsonObject().get("componentId").getAsString();
            if (id.equals("vms") || id.equals("vnsc")) {
                // VMS drops to 1.3.9 and VNSC to 1.8.0, below the 1.4.0 and 1.9.0 the other tests
                // run with.
                service.getAsJsonObject().addProperty("componentVersion", id.equals("vms") ? "1.3.9" : "1.8.0");
            }
        }
        // another account, so the app's service cache of the admin's account isn't used
        data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("userName", "viewer");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before signIn starts the server, so the server serves the changed
        // copy.
        System.setProperty("stand-in.data", file.toString());
        RemoteDataSource source = signIn("viewer");

        assertNotNull(source.getCurrentPlatformTime().blockingGet().getCurrentTime());
        RegionList children = (RegionList) this.<RegionList>await(
                cb -> source.getRegionsByParentV140(CascadeType.NOT_CASCADE, "region-parking", 1, "", cb));
        assertEquals(List.of("North gate"), names(children));
        // With the older versions, child regions come from the VMS region search and record
        // parameters from the VNSC playback path.
        assertTrue(served("POST /vms/api/v1/regions/searches"));
        source.getRecordParam("camera-gate-barrier", 1, 0, START, END, null, null, null).blockingGet();
        assertTrue(served("POST /vnsc/service/rs/v1/playback/mobile/getPlaybackParam"));
    }
}
