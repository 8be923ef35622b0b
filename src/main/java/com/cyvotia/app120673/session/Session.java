/*
 * An app session that is stored and restored through a string map. toMap writes the start time,
 * end time and type into the shared params map and returns that same map. loadFromMap copies a
 * stored map back in and rebuilds those fields from it. Times stay -1 until start is called or a
 * stored value is loaded.
 */
package com.cyvotia.app120673.session;

import com.cyvotia.app120673.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable
{
	private long startTime = -1;
	private long endTime = -1;
	private boolean started = false;
    //default session type to OPEN 
	private SessionType type = SessionType.OPEN;
    
    protected final Map params = new HashMap();
	
	protected Session(String name)
	{
		super(name);
	}
	
	public Session(String prefix, SessionType type)
    {
        super(prefix, "session_");
        this.type = type;
    }
    
    public Session(SessionType type)
    {
        // The name is the lowercased type name followed by the current milliseconds, such as
        // "open" plus the clock value, so sessions created in different milliseconds get different
        // names.
        this(type.name().toLowerCase() + System.currentTimeMillis(), type);
    }
	
	@Override
	public final Map toMap()
	{
		params.put("startTimeMS", String.valueOf(this.startTime));
		params.put("endTimeMS", String.valueOf(this.endTime));
        params.put("sessionType", this.type.name()); 
        
        return params;
	}

	@Override
	public final void loadFromMap(Map map)
	{
		// Every stored key comes back into params, so extra keys such as "sent" survive a restart.
		params.putAll(map);
		// A missing time becomes -1, while a non-numeric value throws NumberFormatException out of
		// this method.
		this.startTime = (map.get("startTimeMS") == null) ? -1 : Long.parseLong((String)map.get("startTimeMS"));
		this.endTime = (map.get("endTimeMS") == null) ? -1 : Long.parseLong((String)map.get("endTimeMS"));
        if (map.get("sessionType") != null) 
        {
            try
            {
                this.type = SessionType.valueOf((String) map.get("sessionType")); 
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // An unknown type name falls back to OPEN instead of failing the load.
                this.type = SessionType.OPEN;
            }
            
        }
	}
	

	public final long getStartTime()
	{
		return startTime;
	}

	public final void start()
	{
		this.startTime = System.currentTimeMillis();
		this.endTime = -1;
		this.started = true;
	}
	
	public boolean isSendable()
	{
		return true;
	}

    public final SessionType getType()
    {
        return this.type;
    }	
}
