/*
 * Reports a game's lifecycle, role, payment, item, quest and custom events as JSON payloads posted
 * to REST paths under one log host, plus a repeating heartbeat after each login. enterApp stores
 * the activity that every later send and device lookup uses, so it must run first. Each event
 * method builds a base payload through getInitJsonData (appid plus a context with device and
 * channel ids), adds its own fields, and hands it to send, which posts the network call onto the
 * UI thread. initRole and loginRole fill the shared _who, _serverid and _level that later events
 * and the heartbeat reuse, and most other events refresh _level. Each public method catches its
 * own exceptions and only logs them, so a bad input drops that one event.
 */
package net.sy599.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import net.sy599.common.utils.NetSender;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

/**
 * All state is static, so one set of role, device and heartbeat values is shared by the whole
 * process.
 */
public class TalkingDataHelper {
    private static Activity _activity;
    /**
     * Appended to the preference key of the first-start flag, so that flag is tracked per app id;
     * it is also sent as appid in every payload.
     */
    private static String _APPID="YOUR_APP_ID";
    /**
     * Sent as channelid only when AppActivity.cid is empty or "0".
     */
    private static String _CHANNEL="wexin";
    private static String _URL="http://log.reyun.com";
    /**
     * _who, _serverid and _level describe the current role; they stay empty until initRole or
     * loginRole sets them, so events sent before that carry empty values.
     */
    private static String _who="";
    private static String _serverid="";
    private static String _level="";
    /**
     * Cache for getDeviceCode; an empty value means the id has not been fetched yet.
     */
    private static String _deviceCode="";

    /**
     * Must be called before any other method, since it sets the activity that send and
     * getDeviceCode dereference.
     */
    public static void enterApp(Activity act){
        _activity=act;
        String url = _URL;
        SharedPreferences setting=_activity.getSharedPreferences("qipai",0);
        try {
            // A missing flag defaults to true, so a fresh install takes this branch: it sends
            // install, writes the flag false, and the recursive call below then sends startup too.
            // Later launches send only startup.
            if (setting.getBoolean("isFirstStart"+ _APPID, true)){
                url= _URL +"/receive/rest/install";
                SharedPreferences.Editor editor = setting.edit();
                editor.putBoolean("isFirstStart"+ _APPID, false);
                // The flag is committed before the recursive call; without that the call would
                // read true again and recurse without end.
                editor.commit();
                JSONObject json=getInitJsonData();
                send(url,json);
                enterApp(_activity);
            }else {
                url= _URL +"/receive/rest/startup";
                JSONObject json=getInitJsonData();
                JSONObject context=json.getJSONObject("context");
                // Only the startup payload carries these device details; the install payload has
                // just the base fields.
                context.put("resolution",GetLoginParam.getResolution(act));
                context.put("devicetype",GetLoginParam.devicetype(act));
                context.put("os",GetLoginParam.getOSRelease(act));
                context.put("op",GetLoginParam.getOP(act));
                context.put("network",GetLoginParam.getNetwork(act));
                send(url,json);
                Log.d("sy599","第二次进去");
            }
        }catch (Exception e){
            Log.d("sy599","yunce============>enterApp 出错"+e);
        }

    }

    /** 创建角色的事件，承载角色的创建信息，包括但不限于角色 ID 等信息。 **/

    public static void initRole(String json){
        String url = _URL;
        try {
            url= _URL +"/receive/rest/register";
            Log.d("sy599",json);
            JSONObject jsonObject = new JSONObject(json);
            JSONObject sendjson=getInitJsonData();
            JSONObject context=sendjson.getJSONObject("context");
            // Long ids keep their last 64 characters: a 70-character flatId keeps characters 6
            // through 69.
            _who=jsonObject.getString("flatId");
            if(_who.length()>64) _who=_who.substring(_who.length()-64);
            // serverId must be a number or numeric string; a value of 3 is stored as "3".
            _serverid=""+jsonObject.getInt("serverId");
            sendjson.put("who",_who);
            context.put("serverid",_serverid);
            // Sex "1" maps to m, and any other value to f.
            context.put("gender",jsonObject.getString("sex").equals("1")?"m":"f");
            // A new role starts the level reported by heartbeats at 1.
            _level="1";
            send(url,sendjson);
        }catch (Exception e){
            Log.d("sy599","talkingdata initRoll error"+e.toString());
        }
    }

    /** 登录角色的事件，承载角色的登录信息。 **/

    public static void loginRole(String json){
        String url = _URL;
        try {
            Log.d("sy599",json);
            url= _URL +"/receive/rest/loggedin";
            JSONObject jsonObject = new JSONObject(json);
            JSONObject sendjson=getInitJsonData();
            JSONObject context=sendjson.getJSONObject("context");
            // Overwrites the same role fields as initRole, so logging into another role switches
            // who later events and the heartbeat report.
            _who=jsonObject.getString("flatId");
            if(_who.length()>64) _who=_who.substring(_who.length()-64);
            _serverid=""+jsonObject.getInt("serverId");
            sendjson.put("who",_who);
            context.put("serverid",_serverid);
            context.put("level",jsonObject.getString("level"));
            _level=jsonObject.getString("level");
            send(url,sendjson);
            // Starts the heartbeat after the login event is queued. Each login replaces the
            // repeating task of the login before.
            sendInLine();
        }catch (Exception e){
            Log.d("sy599","talkingdata initRoll error"+e.toString());
        }
    }

    /** 付款成功的事件，承载付款相关的信息。**/

    public static void successPay(String json){
        try {
            Log.d("sy599",json);
            // Each getString below throws when its key is missing, which drops the whole payment
            // event after logging.
            JSONObject jsonObject = new JSONObject(json);
            String url = _URL +"/receive/rest/payment";
            JSONObject json0=getInitJsonData();
            JSONObject context=json0.getJSONObject("context");
            // who comes from the last role event, but serverid and level are taken from the caller
            // here rather than from _serverid.
            json0.put("who",_who);
            context.put("transactionid",jsonObject.getString("orderId"));
            context.put("paymenttype","unknown");
            context.put("currencytype","CNY");
            context.put("currencyamount",jsonObject.getString("amount"));
            context.put("virtualcoinamount",jsonObject.getString("yuanbao"));
            context.put("iapname",jsonObject.getString("shangpin"));
            context.put("iapamount",jsonObject.getString("shangpinNum"));
            context.put("serverid", jsonObject.getString("serverId"));
            context.put("level",jsonObject.getString("level"));
            _level=jsonObject.getString("level");
            send(url,json0);
        }catch (Exception e){
            Log.d("sy599","talkingdata startPay error");
        }
    }

    /** 道具消耗的事件。 **/

    public static void useCard(String json){
        try {
            Log.d("sy599",json);
            JSONObject jsonObject = new JSONObject(json);
            String url = _URL +"/receive/rest/economy";
            JSONObject json0=getInitJsonData();
            JSONObject context=json0.getJSONObject("context");
            json0.put("who",_who);
            context.put("itemname",jsonObject.getString("reason"));
            context.put("itemamount","1");
            // A negative count such as "-5" is sent as 5; a non-integer string throws and nothing
            // is sent.
            int card=Math.abs(Integer.parseInt(jsonObject.getString("card")));
            context.put("itemtotalprice",card);
            context.put("level",jsonObject.getString("level"));
            _level=jsonObject.getString("level");
            send(url,json0);
        }catch (Exception e){
            Log.d("sy599","talkingdata useYUANBAO error"+e.toString());
        }
    }

    /** 添加道具事件。 **/

    public static void addCard(String json){
        try {
            Log.d("sy599",json);
            String url = _URL +"/receive/rest/event";

            JSONObject jsonObject = new JSONObject(json);
            JSONObject sendjson=getInitJsonData();
            JSONObject context=sendjson.getJSONObject("context");
            jsonObject.put("deviceid",context.get("deviceid"));
            jsonObject.put("channelid",context.get("channelid"));
            // The caller's object replaces the context wholesale. deviceid and channelid are
            // copied into it first so they survive, and serverid is put on it as well.
            sendjson.put("context",jsonObject);
            sendjson.put("who",_who);
            // The event name is fixed here, unlike cpEvent, which reads it from eventName.
            sendjson.put("what","addCard");
            // Because the sent context is this same object, adding serverid after the swap still
            // reaches the payload, and it replaces any serverid the caller passed.
            jsonObject.put("serverid",_serverid);
            send(url,sendjson);
        }catch (Exception e){
            Log.d("sy599","talkingdata cpEvent error"+e.toString());
        }
    }

    /**角色升级后的级别 **/
    public static void levelup(String level){
        try {
            // Only updates the stored level; nothing is sent until the next heartbeat, which reads
            // _level.
            _level=level;
        }catch (Exception e){
            Log.d("sy599","=========>level up error");
        }

    }


    /** 主线任务事件开始，承载任务开始相关信息，例如：任务 ID **/
    public static void onBeginPass(String json){
        try {
            Log.d("sy599",json);
            JSONObject jsonObject = new JSONObject(json);
            String url = _URL +"/receive/rest/quest";
            JSONObject json0=getInitJsonData();
            JSONObject context=json0.getJSONObject("context");
            json0.put("who",_who);
            context.put("serverid", _serverid);
            context.put("questid",jsonObject.getString("data"));
            // Status a marks the start; onEndPass sends c and onFailPass sends f with otherwise
            // the same fields.
            context.put("queststatus","a");
            context.put("questtype","chapter");
            context.put("level",jsonObject.getString("level"));
            _level=jsonObject.getString("level");
            send(url,json0);
        }catch (Exception e){
            Log.d("sy599","talkingdata onBegin error"+e.toString());
        }
    }
    /** 主线任务事件结束，承载任务结束相关信息，例如：任务 ID **/
    public static void onEndPass(String json){
        // Same payload as onBeginPass except that queststatus is c.
        try {
            Log.d("sy599",json);
            JSONObject jsonObject = new JSONObject(json);
            String url = _URL +"/receive/rest/quest";
            JSONObject json0=getInitJsonData();
            JSONObject context=json0.getJSONObject("context");
            json0.put("who",_who);
            context.put("serverid", _serverid);
            context.put("questid",jsonObject.getString("data"));
            context.put("queststatus","c");
            context.put("questtype","chapter");
            context.put("level",jsonObject.getString("level"));
            _level=jsonObject.getString("level");
            send(url,json0);
        }catch (Exception e){
            Log.d("sy599","talkingdata onBegin error"+e.toString());
        }
    }
    /** 主线任务事件失败，承载任务失败相关信息，例如：任务 ID **/
    public static void onFailPass(String json){
        // Same payload as onBeginPass except that queststatus is f.
        try {
            Log.d("sy599",json);
            JSONObject jsonObject = new JSONObject(json);
            String url = _URL +"/receive/rest/quest";
            JSONObject json0=getInitJsonData();
            JSONObject context=json0.getJSONObject("context");
            json0.put("who",_who);
            context.put("serverid", _serverid);
            context.put("questid",jsonObject.getString("data"));
            context.put("queststatus","f");
            context.put("questtype","chapter");
            context.put("level",jsonObject.getString("level"));
            _level=jsonObject.getString("level");
            send(url,json0);
        }catch (Exception e){
            Log.d("sy599","talkingdata onFailPass error"+e.toString());
        }
    }

    /**
     * 自定义事件，事件名取自 eventName
     * @param json 事件内容
     */
    public static void cpEvent(String json){
        try {
            Log.d("sy599",json);
            String url = _URL +"/receive/rest/event";
            JSONObject jsonObject = new JSONObject(json);
            // eventName is required; without it getString throws and nothing is sent. The caller's
            // whole object, eventName included, becomes the context.
            String what=jsonObject.getString("eventName");
            JSONObject sendjson=getInitJsonData();
            JSONObject context=sendjson.getJSONObject("context");
            jsonObject.put("deviceid",context.get("deviceid"));
            jsonObject.put("channelid",context.get("channelid"));
            sendjson.put("context",jsonObject);
            sendjson.put("who",_who);
            sendjson.put("what",what);
            jsonObject.put("serverid",_serverid);
            send(url,sendjson);
        }catch (Exception e){
            Log.d("sy599","talkingdata cpEvent error"+e.toString());
        }
    }
    /**
     * 无角色时的自定义事件，事件名取自 eventName
     * @param json 事件内容
     */
    public static void cpUnUserEvent(String json){
        try {
            Log.d("sy599",json);
            String url = _URL +"/receive/rest/event";
            JSONObject jsonObject = new JSONObject(json);
            String what=jsonObject.getString("eventName");
            JSONObject sendjson=getInitJsonData();
            JSONObject context=sendjson.getJSONObject("context");
            jsonObject.put("deviceid",context.get("deviceid"));
            jsonObject.put("channelid",context.get("channelid"));
            sendjson.put("context",jsonObject);
            // With no role, who is fixed to "1000" and serverid to the number 0 instead of the
            // stored role values.
            sendjson.put("who","1000");
            sendjson.put("what",what);
            jsonObject.put("serverid",0);
            send(url,sendjson);
        }catch (Exception e){
            Log.d("sy599","talkingdata cpEvent error"+e.toString());
        }
    }
    /** 任务事件（main 类型），承载任务 ID 与状态 **/
    public static void guild(String json){
        try {
            Log.d("sy599",json);
            JSONObject jsonObject = new JSONObject(json);
            String url = _URL +"/receive/rest/quest";
            JSONObject json0=getInitJsonData();
            JSONObject context=json0.getJSONObject("context");
            json0.put("who",_who);
            context.put("serverid", _serverid);
            context.put("questid",jsonObject.getString("id"));
            // The status is passed through from the caller's type key instead of being fixed as in
            // the chapter quest events.
            context.put("queststatus",jsonObject.getString("type"));
            context.put("questtype","main");
            context.put("level",jsonObject.getString("level"));
            _level=jsonObject.getString("level");
            send(url,json0);
        }catch (Exception e){
            Log.d("sy599","talkingdata onBegin error"+e.toString());
        }
    }
    /** 任务事件（new 类型），承载任务 ID 与状态 **/
    public static void guildSmall(String json){
        // Same payload as guild except that questtype is new, and the input is not logged.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String url = _URL +"/receive/rest/quest";
            JSONObject json0=getInitJsonData();
            JSONObject context=json0.getJSONObject("context");
            json0.put("who",_who);
            context.put("serverid", _serverid);
            context.put("questid",jsonObject.getString("id"));
            context.put("queststatus",jsonObject.getString("type"));
            context.put("questtype","new");
            context.put("level",jsonObject.getString("level"));
            _level=jsonObject.getString("level");
            send(url,json0);
        }catch (Exception e){
            Log.d("sy599","talkingdata onBegin error"+e.toString());
        }
    }

    private static JSONObject getInitJsonData(){
        // New objects on each call, so callers can add fields without affecting other events.
        JSONObject jsonObject=new JSONObject();
        JSONObject context=new JSONObject();
        // If any step here throws, the error is only logged; context is attached last, so the
        // returned object then has no context and the caller's getJSONObject("context") throws
        // into its own catch.
        try {
                context.put("deviceid", getDeviceCode());
            if (AppActivity.cid.equals("")||AppActivity.cid.equals("0")){
                context.put("channelid", _CHANNEL);
            }else {
                context.put("channelid", AppActivity.cid);
            }
            jsonObject.put("appid", _APPID);
            jsonObject.put("context", context);
        }catch (Exception e){
            Log.d("sy599","yunce============>getInitJsonData 出错");
        }
        return jsonObject;
    }

    private static String getDeviceCode() {
        // Fetched once and reused; an empty result is fetched again on the next call.
        if (_deviceCode.equals("")){
            _deviceCode= GetLoginParam.getIMEI(_activity);
        }
        return _deviceCode;
    }

    private static void send(final String url, final JSONObject data) {
        // Every request is posted to the stored activity's UI thread, whichever thread called,
        // including the heartbeat's timer thread; a null _activity throws to the caller's catch,
        // which is why enterApp must come first.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NetSender sender = new NetSender();
                sender.sendToRemote(url,data);
            }
        });

    }
    /** 立即发送一次心跳，之后每 5 分钟发送一次 **/
    private static void sendInLine() {
        // A TimerTask that has been scheduled cannot be scheduled again, so the previous one is
        // cancelled and a new instance is made for each login.
        if (heartbeat != null) heartbeat.cancel();
        heartbeat = new MyTimerTask();
        // The first beat runs at once on the calling thread; the timer then repeats it every
        // 300000 ms (five minutes), starting five minutes after login.
        heartbeat.run();
        timer.schedule(heartbeat, 300000, 300000);
    }
    static class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            // Reads _who and _level at each tick, so level changes from later events or levelup
            // appear in the next beat without rescheduling.
            try {
                String url= _URL +"/receive/rest/heartbeat";
                JSONObject jsonObject= getInitJsonData();
                JSONObject context=jsonObject.getJSONObject("context");
                jsonObject.put("who", _who);
                context.put("level", _level);
                send(url,jsonObject);
            }catch (Exception e){
                Log.d("sy599","talkingdata heartbeat error"+e.toString());
            }
        }
    }
    /**
     * One Timer, and so one background thread, serves every heartbeat for the life of the process;
     * only the task is replaced.
     */
    final static Timer timer = new Timer();
    /** The heartbeat of the last login, which the next login cancels. */
    private static TimerTask heartbeat;
}
