/*
 * Holds one branch's contact text, each field behind a getter and setter pair. Every field starts
 * null and changes only through its setter, with no trimming or validation, so each getter returns
 * null until its setter has been called. Because it is Serializable and holds only String fields,
 * the whole object can be serialized.
 */
package app.model;

import java.io.Serializable;

public class ContactDetail implements Serializable
{
    private String address = null;
    private String stateName = null;
    private String contactNumber = null;
    private String cityAreaName = null;
    private String emailId = null;
    private String cityName = null;

    public String getAddress()
    {
        return address;
    }

    public String getStateName()
    {
        return stateName;
    }

    public String getContactNumber()
    {
        return contactNumber;
    }

    public String getCityAreaName()
    {
        return cityAreaName;
    }

    public String getEmailId()
    {
        return emailId;
    }

    public String getCityName()
    {
        return cityName;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setStateName(String stateName)
    {
        this.stateName = stateName;
    }

    public void setContactNumber(String contactNumber)
    {
        this.contactNumber = contactNumber;
    }

    public void setCityAreaName(String cityAreaName)
    {
        this.cityAreaName = cityAreaName;
    }

    public void setEmailId(String emailId)
    {
        this.emailId = emailId;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }
}
