/*
 * Confirms that the Application object Robolectric creates for these tests is a
 * HiFrameworkApplication, so tests that rely on its start-up run with it in place.
 */
package hik.common.hi.framework.manager;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HiFrameworkApplicationTest {
    @Test
    public void startsTheFrameworkApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HiFrameworkApplication);
    }
}
