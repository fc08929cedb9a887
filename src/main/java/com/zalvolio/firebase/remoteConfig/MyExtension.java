/*
 * Creates the native context and keeps it in a static field, so asynchronous callbacks such as
 * fetch completion can dispatch events through it.
 */
package com.zalvolio.firebase.remoteConfig;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension
{
	public static FREContext AS3_CONTEXT = null;

	@Override
	public FREContext createContext(String context)
	{
		AS3_CONTEXT = new MyContext();
		return AS3_CONTEXT;
	}

	@Override
	public void dispose()
	{
		AS3_CONTEXT.dispose();
		AS3_CONTEXT = null;
	}

	@Override
	public void initialize()
	{
		
	}

}
