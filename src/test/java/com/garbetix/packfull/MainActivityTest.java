/*
 * Checks how MainActivity launches. With no signed-in user it starts LoginActivity and finishes.
 * With a signed-in user it adds three tab fragments chosen by role, and only the first one is
 * visible.
 */
package com.garbetix.packfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.garbetix.AppTestCase;
import com.garbetix.factorylibrary.view.FactoryMainFragment;
import com.garbetix.factorylibrary.view.OrderFragment;
import com.garbetix.stevedorelibrary.view.MyFragmeny;
import com.garbetix.stevedorelibrary.view.StecedoreMainFragment;

import org.junit.Test;

import java.util.List;

public class MainActivityTest extends AppTestCase {

    @Test
    public void withoutLoginOpensLogin() {
        MainActivity activity = start(MainActivity.class, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garbetix.loginlibrary.view.LoginActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Role "1" gets the loader home fragment first; the orders tab and the profile tab start
     * hidden.
     */
    @Test
    public void loaderLoginShowsLoaderTabs() {
        signIn("13900000001", "1", true);
        grantPermissions();
        List<Fragment> tabs = start(MainActivity.class, null).getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(0) instanceof StecedoreMainFragment);
        assertTrue(tabs.get(1) instanceof OrderFragment);
        assertTrue(tabs.get(2) instanceof MyFragmeny);
        assertTrue(!tabs.get(0).isHidden() && tabs.get(1).isHidden() && tabs.get(2).isHidden());
    }

    /**
     * certificationStatus is forced to 0 before launch and reads 2 afterwards, so MainActivity
     * sets it again from the signed-in user during startup.
     */
    @Test
    public void shipperLoginShowsShipperTabsAndRestoresCertification() {
        signIn("13900000002", "0", true);
        com.garbetix.baselib.ConstantUtils.certificationStatus = 0;
        List<Fragment> tabs = start(MainActivity.class, null).getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(0) instanceof FactoryMainFragment);
        assertTrue(tabs.get(1) instanceof OrderFragment);
        assertTrue(tabs.get(2) instanceof MyFragmeny);
        assertEquals(2, com.garbetix.baselib.ConstantUtils.certificationStatus);
    }
}
