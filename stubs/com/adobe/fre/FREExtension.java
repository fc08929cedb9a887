// Stand-in for the Adobe AIR runtime (a host program no registry serves): the interface AIR loads each extension through.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
