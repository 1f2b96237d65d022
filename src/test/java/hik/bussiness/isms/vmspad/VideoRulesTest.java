package hik.bussiness.isms.vmspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.vmspad.data.ResourceCacheRepository;
import hik.bussiness.isms.vmspad.data.bean.LocalResource;
import hik.bussiness.isms.vmspad.data.bean.SearchKeyword;
import hik.bussiness.isms.vmspad.widget.window.WindowGroup;
import hik.bussiness.isms.vmspad.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** The rules under the live view: the window pages of each mode, and the local lists' limits. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoRulesTest {

    @Test
    public void eachModeLaysItsWindowsOutInPagesAndOnlyTheShownPagePlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowGroup group = new WindowGroup(activity);
        activity.setContentView(group);
        group.init();
        WindowGroupAdapter adapter = group.getWindowGroupAdapter();
        // 16 cameras: mode 3 needs two pages of nine.
        assertEquals(18, adapter.getAllWindows().size());
        int[] lastPage = {15, 3, 1, 0};
        for (int mode = 1; mode <= 4; mode++) {
            adapter.restoreWindowState(99, mode);
            assertEquals("mode " + mode, lastPage[mode - 1], adapter.getCurrentIndex());
        }

        adapter.restoreWindowState(1, 2);
        List<WindowItemView> windows = adapter.getAllWindows();
        for (WindowItemView window : windows) {
            boolean onPage = window.getWindowSerial() >= 4 && window.getWindowSerial() < 8;
            assertEquals(window.getWindowSerial() + "", onPage, window.getUserVisibleHint());
        }
        assertSame(windows.get(4), adapter.getSelectedWindow());

        // A new mode shows the page of the selected window.
        windows.get(6).selectWindow();
        adapter.setWindowMode(1);
        assertEquals(6, adapter.getCurrentIndex());
        assertTrue(windows.get(6).getUserVisibleHint() && !windows.get(4).getUserVisibleHint());
    }

    private static ResourceBean camera(int i) {
        ResourceBean bean = new ResourceBean();
        bean.setIndexCode("camera-" + i);
        bean.setName("Camera " + i);
        return bean;
    }

    @Test
    public void recentCamerasKeepTheNewestTwenty() {
        ResourceCacheRepository cache = new ResourceCacheRepository();
        for (int i = 0; i < 22; i++) {
            List<ResourceBean> played = new ArrayList<>();
            played.add(camera(i));
            cache.deleteResources(played, "preview");
        }
        // Played again, a camera moves to the newest place.
        List<ResourceBean> again = new ArrayList<>();
        again.add(camera(5));
        cache.deleteResources(again, "preview");

        List<LocalResource> recents = LitePal.where("localResourceType = ? AND controlType = ?", "1", "preview")
                .find(LocalResource.class);
        assertEquals(20, recents.size());
        assertEquals("camera-2", recents.get(0).getIndexCode());
        assertEquals("camera-5", recents.get(19).getIndexCode());
    }

    @Test
    public void searchHistoryKeepsTheLastTwentyKeywordsOfEachType() throws Exception {
        ResourceCacheRepository cache = new ResourceCacheRepository();
        for (int i = 0; i < 23; i++) {
            cache.updateKeyword("door " + i, "preview");
            AppScreens.waitForApp(30);
        }
        cache.updateKeyword("door 5", "preview");
        cache.updateKeyword("lift", "playback");
        AppScreens.waitForApp(300);

        List<SearchKeyword> preview = cache.getSearchKeywords("preview");
        assertEquals(20, preview.size());
        assertEquals("door 3", preview.get(0).getKeyWord());
        assertEquals("door 5", preview.get(19).getKeyWord());
        assertEquals(1, cache.getSearchKeywords("playback").size());
    }
}
