/*
 * Checks how the host registry filters and rotates hosts, and that values written to the
 * preference store survive destroying and rebuilding the store. Both tests start from singletons
 * reset in setUp.
 */
package com.rendara.utils;

import static com.galroro.TestHelp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galroro.TestHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Host rotation and the preference store the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAndStoreTest {
    @Before
    public void setUp() {
        TestHelp.resetSingletons();
    }

    @Test
    public void apiHostsAreFilteredAndRotatedInTurn() {
        HostUtil hosts = HostUtil.Ins();
        // An empty registry has no current API host.
        assertNull(hosts.getCurApiHost());
        hosts.addApiHost("http://a/api");
        hosts.addApiHost(0, "http://b/api");
        hosts.addApiHost("http://a/api");
        hosts.addApiHost("http://c/x");
        hosts.addApiHost(-1, "http://d/api");
        assertEquals(2, hosts.getApiHostNum());
        assertEquals("http://a/api", hosts.getCurApiHost());
        // Switching cycles a, b, a, wrapping at the end.
        hosts.switchNextApiHost();
        assertEquals("http://b/api", hosts.getCurApiHost());
        hosts.switchNextApiHost();
        assertEquals("http://a/api", hosts.getCurApiHost());

        hosts.addDataHost("http://d1");
        hosts.addDataHost(0, "http://d0");
        // Adding at 0 puts d0 ahead of d1.
        assertEquals(Arrays.asList("http://d0", "http://d1"), hosts.getDataHosts());
        String first = hosts.getCurDataHost();
        hosts.switchNextDataHost();
        assertFalse(first.equals(hosts.getCurDataHost()));
        hosts.resetDataHosts();
        assertEquals(0, hosts.getDataHostNum());
        assertEquals("", hosts.getCurDataHost());
    }

    @Test
    public void storeKeepsValuesAcrossARebuild() {
        AppAdapter adapter = AppAdapter.getInstance(app());
        adapter.saveHost(Arrays.asList("http://a/api", "http://b/api"));
        // Blank values are expected to read back as null after the rebuild, and a missing int as
        // -1.
        adapter.saveStr("empty", "");
        adapter.saveObj("list", new ArrayList<>(Arrays.asList("x", "y")));
        adapter.saveStr(VAL.KEY_IMG_URLS, " http://i/1.png \n\n http://i/2.png\n");
        adapter.saveLong("long", 7);
        // saveObj returns false for a plain Object.
        assertFalse(adapter.saveObj("bad", new Object()));

        // Destroying and getting the instance again makes the reads below come from a rebuilt
        // store.
        adapter.destroy();
        adapter = AppAdapter.getInstance(app());
        assertEquals(Arrays.asList("http://a/api", "http://b/api"), adapter.getHost());
        assertNull(adapter.getStr("empty"));
        assertEquals(Arrays.asList("x", "y"), adapter.getObj("list"));
        assertNull(adapter.getObj("missing"));
        // Spaces and blank lines around the urls are dropped, so the text yields exactly the two
        // urls.
        assertEquals(Arrays.asList("http://i/1.png", "http://i/2.png"), adapter.getImgUrls());
        assertEquals(7, adapter.getLong("long"));
        assertEquals(-1, adapter.getInt("missing"));
        adapter.remove("long");
        assertFalse(adapter.keyExists("long"));
        assertTrue(adapter.keyExists("list"));
    }
}
