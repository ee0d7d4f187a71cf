/* Stand-in for the MRGS SDK: the delegate that MRGService tells when the service has started. */
package ru.pelraro.mrgservice;

public interface MRGServiceDelegate
{
    void loadServiceDidFinished(MRGService service);
}
