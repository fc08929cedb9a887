package com.zalvolio.firebase;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import talvaTro.MainActivity;

/**
 * The AIR host's part: AIR's activity and its wrapper, the extensions loaded as AIR loads them,
 * and the status events they dispatch ("code level").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AirHost {
    protected MainActivity activity;
    protected final List<String> events = new ArrayList<String>();

    @Before
    public void startHost() {
        // setup() takes the activity through create, start and resume before any extension is
        // loaded.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built for its side effect: tests later reach it through GetAndroidActivityWrapper.
        new AndroidActivityWrapper(activity);
        // Events are stored as "code level", which is the form last() splits on.
        FREContext.setStatusEventListener((code, level) -> events.add(code + " " + level));
    }

    /** The level of the last event with this code, or null. */
    protected String last(String code) {
        // Searches from the end, so a repeated code gives its newest level.
        for (int i = events.size() - 1; i >= 0; i--) {
            // The trailing space keeps "onSignIn" from matching "onSignInResult 0|||", which gives
            // "0|||" for that code.
            if (events.get(i).startsWith(code + " ")) return events.get(i).substring(code.length() + 1);
        }
        return null;
    }

    /** An extension as AIR holds it: initialized, one context, and that context's function. */
    public static class Extension {
        public final FREExtension extension;
        public final FREContext context;
        public final FREFunction command;

        public Extension(FREExtension extension) {
            this.extension = extension;
            // Same order as AIR: initialize, then createContext, then getFunctions.
            extension.initialize();
            context = extension.createContext("");
            command = context.getFunctions().get("command");
        }

        /** Calls the function with AS3 values: String, Integer, Double or Boolean. */
        public FREObject call(Object... args) {
            // An argument of any other type, or null, leaves its slot null.
            FREObject[] params = new FREObject[args.length];
            for (int i = 0; i < args.length; i++) {
                Object a = args[i];
                // Integer is tested before Number, so ints stay ints and only other Numbers become
                // doubles.
                if (a instanceof String) params[i] = FREObject.newObject((String) a);
                else if (a instanceof Integer) params[i] = FREObject.newObject((Integer) a);
                else if (a instanceof Number) params[i] = FREObject.newObject(((Number) a).doubleValue());
                else if (a instanceof Boolean) params[i] = FREObject.newObject((Boolean) a);
            }
            return command.call(context, params);
        }
    }
}
