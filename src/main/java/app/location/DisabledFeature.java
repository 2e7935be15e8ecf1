/*
 * Communication listener that reports no flags and no message types.
 */
package app.location;

import app.communication.CommunicationListener;

public class DisabledFeature extends CommunicationListener
{

	@Override
	public int getFlags()
	{
		return 0;
	}

	@Override
	public String[] getMessageTypes()
	{
		return new String[0];
	}

}
