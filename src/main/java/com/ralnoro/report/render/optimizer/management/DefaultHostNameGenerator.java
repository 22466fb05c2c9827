package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.RendererLogger;

import java.net.UnknownHostException;

/**
 * Generates a hostname for the local node that has strength and restrictions placed on it.
 * strength - allowable number of levels in the hostname
 * restrictions - hostname cannot be longer than 16 characters
 */
public class DefaultHostNameGenerator implements HostNameGenerator
{
    /**
     * Replaced through setHostNameResolver; getHostName reads it through the getter on every call,
     * so a resolver set later takes effect on the next call.
     */
    private HostNameResolver _hostNameResolver = new DefaultHostNameResolver();

    /**
     * Generates a hostname for the local node with the default strength
     */
    public String getHostName()
    {
        //default value is 2
        return getHostName(2);
    }

    /**
     * Generates a hostname for the local node with a specified strength
     */
    private String getHostName(int strength)
    {
        //Strength uses the first N levels of the fully qualified host name to form a hostname.
        String hostName = null;
        try
        {
            hostName = getHostNameResolver().getHostName();
        }
        catch(UnknownHostException e)
        {
            RendererLogger.warn("Unable to resolve hostname", getClass(), e);
        }
    		
        // A resolver failure or a null result falls back to "localhost", so a name is always
        // returned.
        if(hostName == null)
        {
            hostName = "localhost";
        }

        StringBuffer buffer = new StringBuffer();
        // The dot is escaped because split takes a regex. With strength 2, "node1.site.net"
        // becomes "node1_site".
        String[] strings = hostName.split("\\.");
        for(int i=0; i<strings.length && i < strength; i++)
        {
            buffer.append(strings[i]);
            // The separator is added only between kept levels, so the result never ends in "_"; a
            // one-level name such as "localhost" passes through unchanged.
            if(i+1 < strings.length && i+1 < strength)
            {
                buffer.append("_");
            }
        }
        String newHostName = buffer.toString();

        newHostName = substituteIllegalCharacters(newHostName);
        
        // The name is capped at 16 characters, so two hosts that share their first 16 characters
        // produce the same name.
        if(newHostName.length() > 16)
        {
            newHostName = newHostName.substring(0, 16);
            RendererLogger.warn("Hostname was truncated as it is long, name uniqueness of temporary tables cannot be guaranteed");
        }

        return newHostName;
    }
    
    /**
     * Substitutes hyphens with underscores
     */
    private String substituteIllegalCharacters(String newHostName)
    {
        return newHostName.replace('-', '_');
    }

    /**
     * set the component for resolving the hostname of the local machine
     * @see com.ralnoro.report.render.optimizer.management.HostNameGenerator#setHostNameResolver(com.ralnoro.report.render.optimizer.management.HostNameResolver)
     */
    public void setHostNameResolver(HostNameResolver hostNameResolver)
    {
        _hostNameResolver = hostNameResolver;
    }

    /**
     * get the component for resolving the hostname of the local machine
     * @see com.ralnoro.report.render.optimizer.management.HostNameGenerator#getHostNameResolver()
     */
    public HostNameResolver getHostNameResolver()
    {
        return _hostNameResolver;
    }
}
