/*
 * Keeps, for each service key, a list of candidate endpoints and a BitSet whose set bits mark list
 * indices that have problems, and picks a working endpoint per service. getHost lowercases the
 * key, returns the cached choice in selectedHosts, or caches the first unflagged endpoint. Custom
 * serialization stores only the endpoint lists and problem bits, so selections are rebuilt after
 * loading. saveToFile writes a master host name before the router, and loadFromFile restores the
 * router only when that name matches and no hosts are loaded yet. The methods that read or change
 * the maps, other than the file methods, synchronize on the router.
 */
package com.belroren.comms.model.m1x;

import android.content.Context;
import android.util.ArrayMap;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public final class M1xWebServiceConnectionRouter implements Serializable, Cloneable
{
    public static final long serialVersionUID = 1L;

    /**
     * Keys are looked up in lowercase by getHost, and list positions line up with the bit indices
     * in hostsWithProblems.
     */
    public Map<String, List<M1xWebServiceConnectionDetails>> hosts = new ArrayMap<>();
    /**
     * Cache of the endpoint chosen per service; it is never serialized.
     */
    public Map<String, M1xWebServiceConnectionDetails> selectedHosts = new ArrayMap<>();
    /**
     * Each key in hosts needs an entry here, because getHost and toString read it without a null
     * check.
     */
    public Map<String, BitSet> hostsWithProblems = new ArrayMap<>();

    /**
     * Reads the layout writeObject produces: the host count, then per service its key, list size
     * and each details object, then the problem count, then each key with its BitSet.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        int hostSize = in.readInt();
        hosts = new ArrayMap<>(hostSize);
        for (int i = 0; i < hostSize; i++)
        {
            String key = in.readUTF();
            int entrySize = in.readInt();
            ArrayList<M1xWebServiceConnectionDetails> entryList = new ArrayList<>(entrySize);
            for (int j = 0; j < entrySize; j++)
            {
                M1xWebServiceConnectionDetails details = (M1xWebServiceConnectionDetails) in.readObject();
                entryList.add(details);
            }

            hosts.put(key, entryList);
        }

        int hostWithProblemsSize = in.readInt();
        hostsWithProblems = new ArrayMap<>(hostWithProblemsSize);
        for (int i = 0; i < hostWithProblemsSize; i++)
        {
            String key = in.readUTF();
            BitSet bits = (BitSet) in.readObject();
            hostsWithProblems.put(key, bits);
        }

        // Selections start empty after deserializing, so getHost picks them again from the
        // restored problem bits.
        selectedHosts = new ArrayMap<>(hostSize);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Field order here must match readObject exactly; selectedHosts is deliberately not
        // written.
        out.writeInt(hosts.size());
        for (Map.Entry<String, List<M1xWebServiceConnectionDetails>> entry : hosts.entrySet())
        {
            List<M1xWebServiceConnectionDetails> value = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeInt(value.size());
            for (M1xWebServiceConnectionDetails detail : value)
            {
                out.writeObject(detail);
            }
        }

        out.writeInt(hostsWithProblems.size());
        for (Map.Entry<String, BitSet> entry : hostsWithProblems.entrySet())
        {
            out.writeUTF(entry.getKey());
            out.writeObject(entry.getValue());
        }
    }

    public synchronized void clearAll()
    {
        hosts.clear();
        selectedHosts.clear();
        hostsWithProblems.clear();
    }

    /**
     * Leaves the router unchanged when hosts are already loaded, the stored master host differs,
     * or reading fails; failures are only logged.
     */
    public void loadFromFile(Context context, String masterHost)
    {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try
        {
            fis = context.openFileInput("m1xrouteinfo.data");
            ois = new ObjectInputStream(fis);
            String homeHost = ois.readUTF();
            if (hosts.isEmpty() && masterHost.equals(homeHost))
            {
                // This goes through the custom readObject, so the loaded router arrives with no
                // selected hosts.
                M1xWebServiceConnectionRouter tempRouter = (M1xWebServiceConnectionRouter) ois.readObject();
                copyFrom(tempRouter);
            }
            else
            {
                Timber.tag("M1xWebServiceRouter").w("Master host does match");
            }
        }
        catch (IOException | ClassNotFoundException ignored)
        {
            Timber.tag("M1xWebServiceRouter").w("Fail to load from file");
        }
        finally
        {
            // Closing the object stream also closes the file stream beneath it; the file stream is
            // closed directly only when the object stream was never created.
            if (ois != null)
            {
                try
                {
                    ois.close();
                }
                catch (IOException ignored)
                {
                }
            }
            else if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    public void saveToFile(Context context, String masterHost)
    {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try
        {
            // MODE_PRIVATE replaces any earlier file with this one.
            fos = context.openFileOutput("m1xrouteinfo.data", Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // The master host is written first, so loadFromFile can check it before reading the
            // router.
            oos.writeUTF(masterHost);
            oos.writeObject(M1xWebServiceConnectionRouter.this);
        }
        catch (IOException ignored)
        {
            Timber.tag("M1xWebServiceRouter").w("Fail to dump to file");
        }
        finally
        {
            if (oos != null)
            {
                try
                {
                    oos.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    /**
     * putAll copies references, so the endpoint lists and BitSets end up shared with the other
     * router.
     */
    public synchronized void copyFrom(M1xWebServiceConnectionRouter other)
    {
        this.clearAll();
        this.hosts.putAll(other.hosts);
        this.hostsWithProblems.putAll(other.hostsWithProblems);
        this.selectedHosts.putAll(other.selectedHosts);
    }

    /**
     * Example: a list of three endpoints with problem bits {0} gives nextClearBit 1, so the second
     * endpoint is selected and cached; with bits {0,1,2} the result is 3, equal to the size, so
     * null is returned.
     */
    public synchronized M1xWebServiceConnectionDetails getHost(String key)
    {
        // Locale.US keeps the lowercasing independent of the device language.
        String lowerKey = key.toLowerCase(Locale.US);
        List<M1xWebServiceConnectionDetails> connList = hosts.get(lowerKey);
        M1xWebServiceConnectionDetails connDetails = null;
        if (connList != null)
        {
            connDetails = this.selectedHosts.get(lowerKey);
            if (connDetails == null)
            {
                BitSet idxs = this.hostsWithProblems.get(lowerKey);
                int size = connList.size();
                int firstClearBit = idxs.nextClearBit(0);

                // A result equal to the list size means every endpoint is flagged.
                if (firstClearBit != size)
                {
                    connDetails = connList.get(firstClearBit);
                    Timber.tag("M1xWebServiceRouter").v("Putting '" + connDetails + "' has the selected host for "
                            + lowerKey);
                    this.selectedHosts.put(lowerKey, connDetails);
                }
                else
                {
                    Timber.tag("M1xWebServiceRouter").v("No healthy host found for '" + key + "' service");
                }
            }
            else
            {
                Timber.tag("M1xWebServiceRouter").v("Using the selected '" + key + "' host");
            }
        }
        else
        {
            Timber.tag("M1xWebServiceRouter").w("Service '" + key + "' not registered");
        }
        return connDetails;
    }

    @Override
    public Object clone()
    {
        M1xWebServiceConnectionRouter newRouter = new M1xWebServiceConnectionRouter();
        // The clone shares lists and BitSets with this router through copyFrom.
        newRouter.copyFrom(this);
        return newRouter;
    }

    @Override
    public synchronized String toString()
    {
        StringWriter ret = new StringWriter();
        PrintWriter pw = new PrintWriter(ret);
        pw.println("M1x service router");

        for (Map.Entry<String, List<M1xWebServiceConnectionDetails>> entry : hosts.entrySet())
        {
            final String host = entry.getKey();
            List<M1xWebServiceConnectionDetails> serviceList = entry.getValue();
            pw.printf("Service '%s'", host).println();
            int i = 0;
            for (M1xWebServiceConnectionDetails details : serviceList)
            {
                // The status comes from the bit at the same position as the endpoint in its list.
                boolean failed = hostsWithProblems.get(host).get(i);
                pw.printf(" - %s \t %s", details.toString(), failed ? "NOK" : "OK").println();
                i++;
            }
        }

        pw.flush();
        return ret.toString();
    }
}
