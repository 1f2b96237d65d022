package hik.bussiness.isms.vmspad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import host.DeviceKeyStore;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.vmspad.event.LicenceLimitEvent;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScratchTest {
    @Before
    public void start() throws Exception {
        DeviceKeyStore.install(null);
        PlatformServer.start(Integer.getInteger("stand-in.port", 18443));
        PortalPreferences.getInstance().setFirstOpen(false);
    }

    @After
    public void stop() {
        HiCoreServerClient.getInstance().logout();
        PlatformServer.stop();
    }

    static void save(Activity a, String name) throws Exception {
        View view = a.getWindow().getDecorView();
        int w = view.getResources().getDisplayMetrics().widthPixels, h = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        new File("target/scratch").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/scratch/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void clickRow(Activity a, String name) throws Exception {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View v = null;
        for (View f : found) if (f.isShown() && ((android.widget.TextView) f).getText().toString().equals(name)) v = f;
        System.out.println("SCRATCH click " + name + " -> " + v);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
        for (int i = 0; i < 20; i++) AppScreens.waitForApp(200);
    }

    @Test
    public void look() throws Exception {
        LoginActivity login = AppScreens.open(LoginActivity.class, new Intent());
        AppScreens.type(login, hik.bussiness.isms.portalpad.R.id.user_name, "admin");
        AppScreens.type(login, hik.bussiness.isms.portalpad.R.id.password, "Admin123!");
        AppScreens.type(login, hik.bussiness.isms.portalpad.R.id.server_host_edit, "127.0.0.1");
        AppScreens.type(login, hik.bussiness.isms.portalpad.R.id.server_port_edit, System.getProperty("stand-in.port", "18443"));
        login.findViewById(hik.bussiness.isms.portalpad.R.id.sign_in_button).performClick();
        MainActivity main = AppScreens.open(AppScreens.nextStarted(login));
        AppScreens.waitForApp(2000);
        EventBus.getDefault().post(new LicenceLimitEvent(4102, false));
        AppScreens.waitForApp(500);
        save(main, "1-wall");
        main.findViewById(R.id.player_add_channel_image).performClick();
        for (int i = 0; i < 30; i++) AppScreens.waitForApp(200);
        save(main, "2-picker");
        hik.bussiness.isms.vmspad.resource.ResourcesSelectFragment f = (hik.bussiness.isms.vmspad.resource.ResourcesSelectFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_preview");
        hik.bussiness.isms.vmspad.resource.VideoResourceView v = (hik.bussiness.isms.vmspad.resource.VideoResourceView) f.getView();
        androidx.viewpager.widget.ViewPager vp = v.getRegionView().findViewById(R.id.resource_pager);
        System.out.println("SCRATCH pager adapter " + vp.getAdapter() + " children " + vp.getChildCount() + " size " + vp.getWidth() + "x" + vp.getHeight());
        System.out.println("SCRATCH child frags " + f.getChildFragmentManager().getFragments());
        androidx.fragment.app.Fragment rf = f.getChildFragmentManager().getFragments().get(0);
        com.jude.easyrecyclerview.EasyRecyclerView rv = rf.getView().findViewById(R.id.resource_recycler);
        System.out.println("SCRATCH rows " + rv.getAdapter().getItemCount() + " recycler children " + rv.getRecyclerView().getChildCount() + " vis " + rv.getRecyclerView().getVisibility());
        clickRow(main, "Headquarters"); save(main, "3-hq");
        clickRow(main, "Lobby"); save(main, "4-lobby");
        clickRow(main, "Lobby speed dome"); save(main, "5-played");
        System.out.println("SCRATCH done");
    }
}
