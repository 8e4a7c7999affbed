/*
 * Tests TalkingDataHelper's reporting: each helper call should produce a post, and post(event)
 * gives the JSON body of the next post with that event name. setup takes the startup post and logs
 * in role p1 on server 7 at level 3, so later events carry that server id and level. Further tests
 * cover register data, custom events, the heartbeat timer, retries after a server error and
 * dropping bad JSON.
 */
package net.sy599.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.GameTest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class TalkingDataTest extends GameTest {

    @Before
    public void login() throws Exception {
        // The startup post from app entry is taken first, so the posts that follow belong to the
        // tests.
        post("startup");
        TalkingDataHelper.loginRole("{\"flatId\":\"p1\",\"serverId\":7,\"level\":\"3\"}");
    }

    private static JSONObject context(String event) throws Exception {
        JSONObject sent = new JSONObject(post(event));
        // Every post is expected to carry this app id.
        assertEquals("YOUR_APP_ID", sent.getString("appid"));
        return sent.getJSONObject("context");
    }

    @Test
    public void roleEventsPostTheRoleAndItsProgress() throws Exception {
        JSONObject login = new JSONObject(post("loggedin"));
        assertEquals("p1", login.getString("who"));
        assertEquals("7", login.getJSONObject("context").getString("serverid"));
        // The heartbeat carries the level from the login.
        assertEquals("3", context("heartbeat").getString("level"));

        TalkingDataHelper.successPay("{\"orderId\":\"o1\",\"amount\":\"6\",\"yuanbao\":\"60\",\"shangpin\":\"card\","
                + "\"shangpinNum\":\"1\",\"serverId\":\"9\",\"level\":\"4\"}");
        JSONObject pay = context("payment");
        assertEquals("o1", pay.getString("transactionid"));
        // The payment's own serverId, 9, wins over the login's 7.
        assertEquals("9", pay.getString("serverid"));
        TalkingDataHelper.useCard("{\"reason\":\"room\",\"card\":\"-30\",\"level\":\"4\"}");
        // Spending -30 cards is reported as an item total price of 30.
        assertEquals(30, context("economy").getInt("itemtotalprice"));
        TalkingDataHelper.onBeginPass("{\"data\":\"q1\",\"level\":\"4\"}");
        // The same quest reports a on begin, c on end and f on fail.
        assertEquals("a", context("quest").getString("queststatus"));
        TalkingDataHelper.onEndPass("{\"data\":\"q1\",\"level\":\"4\"}");
        assertEquals("c", context("quest").getString("queststatus"));
        TalkingDataHelper.onFailPass("{\"data\":\"q1\",\"level\":\"4\"}");
        assertEquals("f", context("quest").getString("queststatus"));
        TalkingDataHelper.guild("{\"id\":\"g1\",\"type\":\"s\",\"level\":\"5\"}");
        // guild reports a main quest and guildSmall a new one.
        assertEquals("main", context("quest").getString("questtype"));
        TalkingDataHelper.guildSmall("{\"id\":\"g2\",\"type\":\"s\",\"level\":\"5\"}");
        assertEquals("new", context("quest").getString("questtype"));
        TalkingDataHelper.levelup("6");
        // Running the timer task by hand sends the heartbeat now, and it carries the level set by
        // levelup.
        new TalkingDataHelper.MyTimerTask().run();
        assertEquals("6", context("heartbeat").getString("level"));

        TalkingDataHelper.timer.purge();
        TalkingDataHelper.loginRole("{\"flatId\":\"p2\",\"serverId\":7,\"level\":\"1\"}");
        // purge returns the number of cancelled tasks it removed; the first purge clears older
        // ones, so the 1 here is the heartbeat that the second login cancelled.
        assertEquals("the last login's heartbeat replaces the one before", 1, TalkingDataHelper.timer.purge());
    }

    @Test
    public void customEventsCarryTheServerId() throws Exception {
        TalkingDataHelper.addCard("{\"num\":2}");
        JSONObject card = new JSONObject(post("event"));
        assertEquals("addCard", card.getString("what"));
        assertEquals(2, card.getJSONObject("context").getInt("num"));
        // A custom event's context holds the JSON fields plus the login's server id.
        assertEquals("7", card.getJSONObject("context").getString("serverid"));

        TalkingDataHelper.cpEvent("{\"eventName\":\"open\"}");
        JSONObject open = context("event");
        assertEquals("open", open.getString("eventName"));
        assertEquals("wexin", open.getString("channelid"));
        assertEquals("7", open.getString("serverid"));

        TalkingDataHelper.cpUnUserEvent("{\"eventName\":\"boot\"}");
        JSONObject boot = new JSONObject(post("event"));
        // Events with no user go out with who "1000" and server id 0.
        assertEquals("1000", boot.getString("who"));
        assertEquals(0, boot.getJSONObject("context").getInt("serverid"));
    }

    @Test
    public void aNewRoleKeepsTheLast64CharactersOfItsIdAndMapsTheSex() throws Exception {
        String id = "x".repeat(6) + "y".repeat(64);
        TalkingDataHelper.initRole("{\"flatId\":\"" + id + "\",\"serverId\":8,\"sex\":\"2\"}");
        JSONObject role = new JSONObject(post("register"));
        // A 70-character id is cut to its last 64, so the six x's are dropped.
        assertEquals("y".repeat(64), role.getString("who"));
        assertEquals("f", role.getJSONObject("context").getString("gender"));
        TalkingDataHelper.initRole("{\"flatId\":\"p2\",\"serverId\":8,\"sex\":\"1\"}");
        // sex "2" maps to gender f and "1" to m.
        assertEquals("m", context("register").getString("gender"));
    }

    @Test
    public void aFailedPostIsTriedTwiceMore() throws Exception {
        // Status 500 makes every post fail, and the event is expected three times: the first try
        // plus two retries.
        status = 500;
        TalkingDataHelper.cpEvent("{\"eventName\":\"retry\"}");
        for (int i = 0; i < 3; i++) {
            assertEquals("retry", context("event").getString("eventName"));
        }
        Thread.sleep(300);
        idle();
        Thread.sleep(300);
        // After waiting out any later retry, no event post is left over, so retries stop after
        // two.
        for (String p : posts) {
            assertTrue(p, !p.startsWith("event "));
        }
    }

    @Test
    public void malformedJsonDropsTheEvent() throws Exception {
        TalkingDataHelper.cpEvent("{\"eventName\":");
        TalkingDataHelper.cpEvent("{\"what\":\"no name\"}");
        TalkingDataHelper.cpEvent("{\"eventName\":\"next\"}");
        // Truncated JSON and JSON with no eventName produce no post, so the next event post is the
        // valid one.
        assertEquals("next", context("event").getString("eventName"));
    }
}
