// Stand-in for the Adobe AIR runtime (a host program no registry serves): a function AIR calls by name.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
