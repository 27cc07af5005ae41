package app.model;

import java.io.Serializable;

/**
 * Plain holder for one trip's display values. fare, discount and tax are stored exactly as set and
 * nothing here derives a total from them. The on*Changed and onSeatSelected methods have empty
 * bodies and change no field, so calling them has no effect on this object.
 */
public class BusTrip implements Serializable
{

String busName;
String departureTime;
String arrivalTime;
double fare;
double discount;
double tax;
String busType;

public void setFare(double fare){
    this.fare=fare;
}

public void setBusName(String busName)
{
    this.busName = busName;
}

public String getBusName()
{
    return busName;
}

public void setDepartureTime(String departureTime)
{
    this.departureTime = departureTime;
}

public void setArrivalTime(String arrivalTime)
{
    this.arrivalTime = arrivalTime;
}

public void setDiscount(double discount)
{
    this.discount = discount;
}

public void setTax(double tax)
{
    this.tax = tax;
}

public void setBusType(String busType)
{
    this.busType = busType;
}

public String getDepartureTime()
{
    return departureTime;
}

public String getArrivalTime()
{
    return arrivalTime;
}

public double getFare()
{
    return fare;
}

public double getTax()
{
    return tax;
}

public String getBusType()
{
    return busType;
}


int seatCount;

public void setSeatCount(int seatCount)
{
    this.seatCount = seatCount;
}

public int getSeatCount()
{
    return seatCount;
}

public double getDiscount()
{
    return discount;
}

public void onCityChanged(String sf)
{
}

public void onDateChanged(String sf)
{
}

public void onRowChanged(int flag)
{
}

public void onColumnChanged(int flag)
{
}

public void onPriceChanged(double price)
{
}

public void onStatusChanged(int is)
{
}

public void onLimitChanged(int limit)
{
}

public void onOffsetChanged(int is)
{
}

public void onCountChanged(int is)
{
}

public void onFlagChanged(int is)
{
}

public void onSeatSelected(int i)
{
}
}
