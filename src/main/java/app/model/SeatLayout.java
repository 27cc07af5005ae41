/*
 * Seat state colors for one seatId, as stored in the SeatLayoutColor table.
 */
package app.model;

import java.io.Serializable;

public class SeatLayout implements Serializable
{
    public int seatId = 0;
    public String availableColor = null;
    public String bookedColor = null;
    public String ladiesColor = null;
    public String selectedColor = null;
}
