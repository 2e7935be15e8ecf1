/*
 * Describes one service endpoint by address, service name and port, and turns it into request
 * URLs. Custom serialization writes the fields as two UTF strings followed by an int. equals and
 * hashCode compare all three fields, so equal details hash alike and can serve as map keys or be
 * compared when a host is chosen. toString prints address and port only.
 */
package com.belroren.comms.model.m1x;

import java.io.IOException;
import java.io.Serializable;

public class M1xWebServiceConnectionDetails implements Serializable
{
    public static final long serialVersionUID = 1L;

    public String serviceAddress;
    public String serviceName;
    public int servicePort;

    public M1xWebServiceConnectionDetails(String serviceAddress, String serviceName, int servicePort)
    {
        this.serviceAddress = serviceAddress;
        this.serviceName = serviceName;
        this.servicePort = servicePort;
    }

    /**
     * The stream must hold exactly what writeObject writes, in the same order: address, name,
     * port.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException
    {
        this.serviceAddress = in.readUTF();
        this.serviceName = in.readUTF();
        this.servicePort = in.readInt();
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
        out.writeUTF(this.serviceAddress);
        out.writeUTF(this.serviceName);
        // writeUTF throws NullPointerException for a null string, so both string fields must be
        // set before serializing.
        out.writeInt(this.servicePort);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        if (other == this)
        {
            return true;
        }
        else if (!(other instanceof M1xWebServiceConnectionDetails))
        {
            return false;
        }
        else
        {
            M1xWebServiceConnectionDetails otherDetails = (M1xWebServiceConnectionDetails) other;
            // A null address or name in this object throws NullPointerException here rather than
            // returning false.
            return this.serviceAddress.equals(otherDetails.serviceAddress)
                    && this.serviceName.equals(otherDetails.serviceName)
                    && this.servicePort == otherDetails.servicePort;
        }
    }

    @Override
    public String toString()
    {
        // The service name is left out, so two details that differ only in name print the same.
        return serviceAddress + ":" + servicePort + "/";
    }

    @Override
    public int hashCode()
    {
        int hash = this.serviceAddress.hashCode();
        hash = 31 * hash + this.serviceName.hashCode();
        // The hash mixes the same three fields that equals compares, which keeps hashCode
        // consistent with equals.
        hash = 31 * hash + this.servicePort;
        return hash;
    }

    public String buildUrl(String append)
    {
        StringBuilder path = new StringBuilder();
        path.append(serviceAddress).append(":").append(servicePort).append("/");
        path.append(serviceName).append("/").append(append);
        return path.toString();
    }
}
