/*
 * Feeds hand-written JSON answers to the login, Parser119, heartbeat, pay and update parsers. Each
 * test checks the state a parse leaves in the shared user, host and store singletons. setUp clears
 * those singletons, then adds one API host and the content tag live. The notice and image sections
 * in the answers are keyed by that tag.
 */
package com.rendara.handler;

import static com.galroro.TestHelp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galroro.TestHelp;
import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.VAL;
import com.selvarel.parsers.UpdateParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The rules of the answers' parsers, on answers written here.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    /**
     * The user singleton the parsers write to, so each assertion reads what the last parse set.
     */
    private final UsrInfo usr = UsrInfo.Ins();

    @Before
    public void setUp() {
        TestHelp.resetSingletons();
        HostUtil.Ins().addApiHost("http://h/api/app");
        Dev.Ins().setContentTag("live");
    }

    @Test
    public void loginCodesDecideLoginAndPay() throws InterruptedException {
        LoginParser parser = new LoginParser(app());
        // Code 10012 is expected to mean login ok, 10016 pay needed, and 10015 or an unknown code
        // neither. For the unknown code, its msg is kept as the message.
        parser.parse("{\"code\":10012,\"msg\":\"ok\"}");
        assertTrue(usr.isLoginOk());
        parser.parse("{\"code\":10016,\"msg\":\"pay\"}");
        assertFalse(usr.isLoginOk());
        assertTrue(usr.isNeedPay());
        parser.parse("{\"code\":10015,\"msg\":\"password\"}");
        assertFalse(usr.isLoginOk() || usr.isNeedPay());
        parser.parse("{\"code\":42,\"msg\":\"no\"}");
        assertFalse(usr.isLoginOk() || usr.isNeedPay());
        assertEquals("no", parser.getMsgStr());

        // Parses on its own thread and waits up to 5 seconds, so a parse that never ends on null
        // msg and data fails the test instead of hanging it. The pay flag from code 10016 must
        // still be set.
        Thread nulls = new Thread(() -> parser.parse("{\"code\":10016,\"msg\":null,\"data\":null}"));
        nulls.start();
        nulls.join(5000);
        assertFalse("parse of null values hangs", nulls.isAlive());
        assertTrue(usr.isNeedPay());
    }

    @Test
    public void loginAnswerKeepsClientAndHostsAndOffersOnlyNewerUpgrades() {
        String json = "{\"code\":0,\"msg\":\"ok\",\"data\":{"
                + "\"client\":{\"client_id\":\"c1\",\"password\":\"p1\",\"token\":\"t1\",\"expire_time\":\"1700000000\",\"duration\":\"9 days\"},"
                + "\"server\":{\"hosts\":[{\"url\":\"http://a\"},{\"url\":\"http://a\"},{\"url\":\"http://b\"}],\"api\":\"/api/x\"},"
                + "\"app\":{\"contact\":\"call us\",\"upgrade\":["
                + "{\"packagename\":\"com.galroro\",\"version\":\"20200811\",\"url\":\"same\"},"
                + "{\"packagename\":\"com.galroro\",\"version\":\"20200812\",\"url\":\"newer\"},"
                + "{\"packagename\":\"not.installed\",\"version\":\"9\",\"url\":\"other\"}]}}}";
        LoginParser parser = new LoginParser(app());
        parser.parse(json);
        // Client id, password, token and duration are kept; expire_time is not checked here.
        assertEquals(Arrays.asList("c1", "p1", "t1", "9 days"),
                Arrays.asList(usr.getUsrID(), usr.getUsrPS(), usr.getUsrTOKEN(), usr.getExpire()));
        AppAdapter adapter = AppAdapter.getInstance(app());
        assertEquals(Arrays.asList("http://a/api/x", "http://b/api/x"), adapter.getHost());
        assertEquals(Arrays.asList("http://a", "http://b"), HostUtil.Ins().getDataHosts());
        assertEquals("call us", adapter.getStr(VAL.CONTACT_KEY));
        // The entry at 20200811 and the one for another package are dropped, so only the 20200812
        // entry remains.
        assertEquals(1, parser.getUpdateApps().size());
        assertEquals("newer", parser.getUpdateApps().get(0).getUrl());

        // Once the user has refused updates, the same answer offers none.
        adapter.saveB(VAL.KEY_USR_REFUSE_UPDATE, true);
        parser.parse(json);
        assertTrue(parser.getUpdateApps().isEmpty());
    }

    @Test
    public void parser119PrefixesRelativeImagesAndReportsOnlyChanges() {
        String json = "{\"code\":0,\"msg\":\"m\",\"data\":{\"app\":{"
                + "\"notice\":{\"other\":[{\"time\":\"9\",\"txt\":\"X\"}],\"live\":[{\"time\":\"5\",\"txt\":\"N\"}]},"
                + "\"img\":{\"live\":[\"/i.png\",\"http://x/j.png\"]}},"
                + "\"server\":{\"host\":[{\"url\":\"http://s\"}]}}}";
        Parser119 parser = new Parser119(app());
        parser.parse(json);
        assertTrue(usr.isLoginOk());
        // The server host is put in front of a relative image path, and an absolute url is kept as
        // it is.
        assertEquals(Arrays.asList("http://s/i.png", "http://x/j.png"), parser.getImgUrls());
        // Only the live notice is taken, and its time is parsed as a number.
        assertEquals("N", parser.getNoticeStr());
        assertEquals(5, parser.getNoticeTime());
        assertTrue(parser.needUpdateImgUrl() && parser.needUpdateNotice());
        assertEquals(Arrays.asList("http://s/app"), AppAdapter.getInstance(app()).getHost());

        // An identical answer reports neither images nor notice as changed.
        parser.parse(json);
        assertFalse(parser.needUpdateImgUrl() || parser.needUpdateNotice());

        // A pay-needed answer with no images counts as an image change and clears the stored urls.
        parser.parse("{\"code\":10016,\"data\":{\"app\":{}}}");
        assertTrue(usr.isNeedPay());
        assertTrue(parser.needUpdateImgUrl());
        assertNull(AppAdapter.getInstance(app()).getImgUrls());

        // With the host list reset, the same answer still yields the prefixed urls.
        HostUtil.Ins().reset();
        parser.parse(json);
        assertEquals(Arrays.asList("http://s/i.png", "http://x/j.png"), parser.getImgUrls());
    }

    @Test
    public void heartbeatTakesTheDelayOrItsDefaultAndTheRestartFlag() {
        HeartParser parser = new HeartParser(app());
        // A given duration is taken as it is. Code 10002 with no duration falls back to
        // VAL.HEART_DEF_TIMEOUT and clears login.
        parser.parse("{\"code\":0,\"data\":{\"duration\":700}}");
        assertEquals(700, parser.getDuration());
        assertFalse(parser.isRestart());
        assertTrue(usr.isLoginOk());
        parser.parse("{\"code\":10002,\"data\":{\"restart\":true}}");
        assertEquals(VAL.HEART_DEF_TIMEOUT, parser.getDuration());
        assertTrue(parser.isRestart());
        assertFalse(usr.isLoginOk());
    }

    @Test
    public void payAnswerGivesItsMessageOrNone() {
        PayParser parser = new PayParser();
        parser.parse("{\"code\":0,\"msg\":\"paid\"}");
        assertEquals("paid", parser.getMsg());
        // A non-JSON answer leaves no message, not the previous one.
        parser.parse("<html>503</html>");
        assertNull(parser.getMsg());
    }

    @Test
    public void updateFileOffersOnlyANewerVersionOfThisPackage() {
        UpdateParser parser = new UpdateParser();
        // A version equal to 20200811 is not offered. In the second list, the higher 30000000
        // belongs to another package and is passed over.
        parser.parse("[{\"url\":\"u\",\"version\":\"20200811\",\"package_name\":\"com.galroro\",\"password\":\"pw\"}]");
        assertNull(parser.getSerApkUrl());
        parser.parse("[{\"url\":\"u\",\"version\":\"30000000\",\"package_name\":\"other\",\"password\":\"x\"},"
                + "{\"url\":\"v\",\"version\":\"20200812\",\"package_name\":\"com.galroro\",\"password\":\"pw\"}]");
        assertEquals("v", parser.getSerApkUrl());
        assertEquals("pw", parser.getPassWord());

        parser = new UpdateParser();
        // With two entries at 20200813, the url of the second, w, is the one offered.
        parser.parse("[{\"url\":\"u\",\"version\":\"20200813\",\"package_name\":\"com.galroro\",\"password\":null},"
                + "{\"url\":\"w\",\"version\":\"20200813\",\"package_name\":\"com.galroro\",\"password\":\"pw\"}]");
        assertEquals("w", parser.getSerApkUrl());
    }
}
