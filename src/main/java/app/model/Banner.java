/*
 * One BannerInfo row; bannerId must be numeric text, since saveBanners parses it as a long.
 */
package app.model;

import java.io.Serializable;

public class Banner implements Serializable
{
    public String bannerId = null;
    public String bannerType = null;
    public String message = null;
    public String fromDate = null;
    public String toDate = null;
    public String duration = null;
}
