/*
 * One route search, as saved to and read from the RecentSearchBus table.
 */
package app.model;

import java.io.Serializable;

public class RecentSearch implements Serializable
{
    public String fromId = null;
    public String toId = null;
    public String fromCity = null;
    public String toCity = null;
    public String travelDate = null;
}
