/*
 * Tells the web page which client platform hosts it: ClientPlatform.getPlatform() resolves
 * { "platform": "android" }.
 */
package cn.braratix.yzyd;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "ClientPlatform")
public class ClientPlatformPlugin extends Plugin {

    @PluginMethod
    public void getPlatform(PluginCall call) {
        JSObject result = new JSObject();
        result.put("platform", "android");
        call.resolve(result);
    }
}
