/*
 * Creates this extension's context for AIR and keeps it in a static field. Each createContext call
 * replaces that field, and dispose disposes the latest context and clears the field.
 */
package com.zalvolio.firebase.crash;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension {

    public static FREContext AS3_CONTEXT;

    public MyExtension() {

    }

    @Override
    public void initialize() {
    }


    @Override
    public FREContext createContext(String $contextType) {
        AS3_CONTEXT = new MyContext();
        return AS3_CONTEXT;
    }


    @Override
    public void dispose() {
        AS3_CONTEXT.dispose();
        AS3_CONTEXT = null;
    }
}
