/*
 * Plain mutable holder with public String fields for one branch's contact row; every value, flags
 * and dates included, stays text.
 */
package app.model;

/**
 * One branch's contact row, as the ContactUsInfo table and the contact list reply hold it.
 */
public class BranchInfo
{
    public String id;
    public String cityName;
    public String cityAreaName;
    public String address;
    public String stateName;
    public String contactNumber;
    public String emailId;
    public String isActive;
    public String createDate;
    public String modifyDate;
    public String status;
    public String orderBy;
}
