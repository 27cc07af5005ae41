/*
 * One SourceCityMaster row; saveSourceCities skips a city whose cityId is not above 0.
 */
package app.model;

import java.io.Serializable;

public class SourceCity implements Serializable
{
    public String cityName = null;
    public int cityId = 0;
    public int orderBy = 0;
}
