package com.zalvolio.firebase.invites;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * AS3 reaches every command of this extension through the one function "command".
 */
public class MyContext extends FREContext {

    @Override
    public Map<String, FREFunction> getFunctions() {
        // All calls go to this AirCommand, and the first argument picks the command.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("command", new AirCommand());
        return functions;
    }

    @Override
    public void dispose() {
    }
}
