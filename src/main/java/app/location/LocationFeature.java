package app.location;

import app.base.BaseApplication;
import app.communication.CommunicationListener;

/**
 * Reports flags and message types to the communication layer; with active false it reports no
 * flags.
 */
public class LocationFeature extends CommunicationListener
{

	public final boolean active;

	public LocationFeature()
	{
		super();
		// The flag is read, but the feature always stays inactive
		boolean locationEnabled = BaseApplication.locationEnabled;
		active = false;
	}

	@Override
	public int getFlags()
	{
		// One when active, otherwise zero; here always zero.
		return (active ? 1 : 0);
	}

	@Override
	public String[] getMessageTypes()
	{
		return new String[] { "M1xLocation" };
	}

}
