/*
 * Resolves a host and port, given as JSON, through GuanduJNI and returns JSON with ip and port. It
 * returns {} when the call does not return 1 or the input fails to parse.
 */
package net.sy599.common;

import com.solritix.libguandujni.GuanduJNI;

import org.json.JSONObject;

public class TJDHelper {
    public static String getIp(String url){
        JSONObject jobj = new JSONObject();
        try {
            JSONObject jsonUrl = new JSONObject(url);
            String host = jsonUrl.getString("host");
            int port = jsonUrl.getInt("port");
            if(GuanduJNI.getSecurityServerIPAndPort(host, port, 6)==1){
                jobj.put("ip",GuanduJNI.ServerIP);
                jobj.put("port",GuanduJNI.ServerPort);
            }
        }catch (Exception e){
            SDKHelper.sdkLog("TJDHelper.getIp exception::"+e.getMessage());
        }
        return jobj.toString();
    }
}
