/* Stand-in for the MRGS SDK's MRGSMap: a map with valueForKey. */
package ru.pelraro.mrgservice;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object>
{
    public Object valueForKey(Object key)
    {
        return get(key);
    }
}
