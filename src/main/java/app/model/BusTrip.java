/*
 * Carries one bus trip's display values together with the fields of one seat on that trip, as a
 * Serializable object filled through setters. Every field is package-private, so code outside
 * app.model can read only the fields that have getters, and many seat fields, such as seatId and
 * totalFare, have setters only. Amounts are plain doubles with no rounding or checks, and setting
 * one never changes another, so any total must be worked out by the caller.
 */
package app.model;

import java.io.Serializable;

public class BusTrip implements Serializable
{

String busName;
String departureTime;
String arrivalTime;
/**
 * fare, discount and tax are stored independently, and none is derived from the others.
 */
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

/**
 * This callback and each one after it up to onSeatSelected has an empty body, so calling them
 * changes no state.
 */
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

// One selected seat of the seat map: fare is its SeatRate, tax its ServiceTax and commission
// its BaseFare.
String seatNo;
int seatId;
String ladiesSeat;
int seatType;
int seatCategory;
double totalFare;
int row;
int column;
int rowSpan;
int columnSpan;
int blockType;
String upLowBerth;
String available;
int lowPrice;
double commission;
String surcharge;
String gender;

public void setSeatNo(String seatNo)
{
    this.seatNo = seatNo;
}

public String getSeatNo()
{
    return seatNo;
}

public void setSeatId(int seatId)
{
    this.seatId = seatId;
}

public void setLadiesSeat(String ladiesSeat)
{
    this.ladiesSeat = ladiesSeat;
}

public void setSeatType(int seatType)
{
    this.seatType = seatType;
}

public int getSeatType()
{
    return seatType;
}

public void setSeatCategory(int seatCategory)
{
    this.seatCategory = seatCategory;
}

public void setTotalFare(double totalFare)
{
    this.totalFare = totalFare;
}

public void setRow(int row)
{
    this.row = row;
}

public void setColumn(int column)
{
    this.column = column;
}

public void setRowSpan(int rowSpan)
{
    this.rowSpan = rowSpan;
}

public void setColumnSpan(int columnSpan)
{
    this.columnSpan = columnSpan;
}

public void setBlockType(int blockType)
{
    this.blockType = blockType;
}

public void setUpLowBerth(String upLowBerth)
{
    this.upLowBerth = upLowBerth;
}

public void setAvailable(String available)
{
    this.available = available;
}

public void setLowPrice(int lowPrice)
{
    this.lowPrice = lowPrice;
}

public void setCommission(double commission)
{
    this.commission = commission;
}

public double getCommission()
{
    return commission;
}

public void setSurcharge(String surcharge)
{
    this.surcharge = surcharge;
}

public String getSurcharge()
{
    return surcharge;
}

public void setGender(String gender)
{
    this.gender = gender;
}

public String getGender()
{
    return gender;
}

// The berth ("LB" lower, "UB" upper) the seat is on.
public String getSeatDetail()
{
    return upLowBerth;
}
}
