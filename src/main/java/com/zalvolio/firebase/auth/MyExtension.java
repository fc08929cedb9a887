/*
 * Acts as the AIR native extension entry point: each createContext call replaces the shared static
 * AS3_CONTEXT with a new MyContext, and dispose releases and clears it.
 */
package com.zalvolio.firebase.auth;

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
