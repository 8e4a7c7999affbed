/*
 * Posts a JSON body to a URL on a background thread and retries from a Handler: the Runnable sends
 * back the reply string, or "error" on an exception, and handleMessage starts the Runnable again
 * while _index is below 2.
 */
package net.sy599.common.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

public class NetSender {
	private String _url ;

	/**
	 * Counts the retries made. It is never reset, so the count carries over every sendToRemote
	 * call on this instance.
	 */
	private int		_index = 0;
	
	private JSONObject _json;
	
	public void sendToRemote(String url, JSONObject json){
		_url = url;
		_json = json;
		new Thread(runnable).start();
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String value = bundle.getString("value");
			
			// retry up to two more times on failure
			if(value.equals("error") && _index < 2){
				_index ++;
				new Thread(runnable).start();
			}else{
				runnable = null;
			}

		}
	};
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			NetTool net = new NetTool();
			String resStr = null;
			try {
				resStr = net.sendPostJsonRequest(_url, _json, "UTF-8");
			} catch (Exception e) {
				Log.d("sy599", e.toString());
				// A reply body that is literally "error" is treated the same way as this failure
				// marker.
				resStr = "error";
			}
			Message m = new Message();
			Bundle b = new Bundle();
			b.putString("value", resStr);
			m.setData(b);
			handler.sendMessage(m);
		}
	};

}
