package com.galnofen.shivshaktitravels.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.galnofen.shivshaktitravels.R;

import app.db.AppPreferences;
import app.db.JourneyDetails;
import app.db.PaymentStore;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;
import app.util.MessageUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PaymentSelectionActivityV2 extends AppCompatActivity {

    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient apiHelper = new WebServiceClient();

    private Button cancelButton, backButton, applyButton;
    private ProgressDialog loadingDialog;

    private AppPreferences bookingRepository;
    private JourneyDetails apiClient;
    private PaymentStore paymentRepository;

    private String[] appSettings;

    private EditText nameField, mobileField, emailField;
    EditText cardNumberEdit;
    private String contactNumber = "";
    private String bookingInfo = "";

    double onwardServiceFee;
    double advanceAmount;
    double totalAmount;

    private String email, confirmedMobile;
    String cardNumber = "";
    private String customerName;
    private String expectedOtp;
    private String orderToken = "";

    String firstName;
    String destinationCity;
    String bookingBlockId;
    String droppingPointCode;
    int journeyType;
    private int fareIndex;

    String journeyTime;
    String returnJourneyTime;
    String onwardPassengerSummary;
    String dropTime;

    //------- Return details
    private String destinationName = "";
    public String onwardBoardingCode;
    public String returnFareType;
    public String bookingRef;
    public String returnBookingRef;
    public String onwardCoachCode;
    public String returnCoachCode;

    public double walletAmount;
    public double convenienceFee;
    public double gstAmount;
    public double couponAmount;
    public double grandTotal2;
    public double returnCouponAmount;
    public double refundAmount;
    public double returnDiscountAmount;
    public double convenienceFee2;

    private String ecommerceOrderId;

    private double serviceCharge;
    private double returnBaseFare;

    private String boardingPoint = "";
    private String returnBoardingPoint = "";

    private String customerEmail;
    private String cityCode;
    private String idProofNumber;

    private String blockStatus = "";
    private String blockId;
    private String blockMessage;
    private String blockStatus1;
    private String blockId1;
    private String blockStatus2;
    private String blockId2;
    int blockIndex = 0;
    private String onwardExtraInfo = "";

    private String couponCode2;
    private String bookingDetails = "";

    private String pgUrl = "";
    String couponCodeResult = "";
    String couponMsg;
    private int[] discountTypes;
    private double[] baseFareArray;
    private double[] gstArray;
    private double[] discountArray;
    private double[] onwardFareArray;
    private double[] discountPrices;
    private double[] fareAmounts;
    private String[] baseFareList;
    private String[] boardingArray;
    private String[] droppingArray;
    private String[] onwardFareTypeArray;
    private int[] discountStatuses;
    private String[] apiSeatStrings;
    private int couponId;

    private String[] onwardDateParts;
    private String[] returnDateParts;
    private double netAmount;

    private String discountText = "";
    private String returnDiscountText = "";
    private int openDialogFlag = 0;
    private String bookingType2;
    private String returnBookingType;
    private String merchantKey;
    private String paymentKey;
    private String cardHolderName;
    private String dialogMessage;
    private String callbackUrl = "";
    private int customerId;
    private String customerName2;

    private double grandTotal;
    private double baseFare;
    private double convenienceCharge;
    private double discountAmount;
    private int adultCount;
    private int cardStatus = 0;
    private int bookingStatus;

    private String orderId2;
    private String bookingNote, bookingMessage;
    private String cardErrorMessage = "";

    private String cardBalance;

    /**
     * onResume
     * <p/>
     * Redirects to DisabledActivity when online booking is disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (appSettings[1].equals("0")) {
            Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
            startActivity(intent);
            // close this activity
            finish();
        }
    }

    /**
     * confirmBooking
     * <p/>
     * Method to call the Insert_ConfirmPassBooking Web API for the onward journey
     */
    private void confirmBooking() {
        cardNumber = cardNumberEdit.getText().toString();
        customerName = nameField.getText().toString() + nameField.getText().toString();

        orderId2 = "";
        bookingNote = "";
        bookingStatus = 0;
        bookingMessage = "";
        /*
         * Displays a progress dialog to show that the details are being sent.
         */
        try {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage("Sending info...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
        }
        String route = bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName();

        new PaymentTask().execute("Insert_ConfirmPassBooking", requestBuilder.buildConfirmBookingRequest(bookingRepository.getCompanyId(), bookingInfo, adultCount,
                emailField.getText().toString().trim(), mobileField.getText().toString().trim(),
                nameField.getText().toString(),
                grandTotal, convenienceFee2, mobileField.getText().toString().trim(), String.valueOf(netAmount), onwardExtraInfo, apiClient.getRouteId(),
                apiClient.getRouteTimeId(), walletAmount, onwardBoardingCode, apiClient.getBusTypeId(), apiClient.getArrangementId(), apiClient.getSeatCount(), convenienceFee2,
                onwardPassengerSummary, apiClient.getPickupId(), apiClient.getPickupName().replaceAll("&", "&amp;"), apiClient.getPickupTime(), bookingRepository.getFromCityId(),
                bookingRepository.getFromCityName(), journeyTime, apiClient.getDepartureTime(), onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                apiClient.getRouteName().replaceAll("&", "&amp;"), onwardServiceFee, serviceCharge, boardingPoint, apiClient.getDropId(),
                apiClient.getDropName().replaceAll("&", "&amp;"), apiClient.getDropTime(), apiClient.getSeatNames(),
                onwardCoachCode, apiClient.getSeatTypes(), apiClient.getSeatGenders(),
                apiClient.getSeatFares(), couponAmount, gstAmount, apiClient.getTotalFare(), discountText, apiClient.getBookingTypeId(), bookingType2,
                convenienceFee, bookingRef, dialogMessage, merchantKey, route, apiClient.getDestinationId(),
                bookingRepository.getToCityId(), bookingRepository.getToCityName(),
                apiClient.getBaseFareList(), Double.parseDouble(apiClient.getBaseFareTotal()), apiClient.getServiceTaxList(), Double.parseDouble(apiClient.getServiceTaxTotal()),
                apiClient.getRoundUpList(), Double.parseDouble(apiClient.getRoundUpTotal()), apiClient.getSeatStringParam(), String.valueOf(walletAmount), String.valueOf(gstAmount),
                String.valueOf(convenienceFee), String.valueOf(grandTotal), cardBalance,
                "1", "123", "1", String.valueOf(grandTotal), String.valueOf(grandTotal),
                bookingRepository.getDeviceId(), cardNumberEdit.getText().toString(), "0", "0", "0", "0", String.valueOf(grandTotal), String.valueOf(apiClient.getApiSeatString()), "", "", "0"));
    }

    /**
     * confirm return Booking
     * Method to call the Confirm Return Booking Web API
     */
    private void confirmReturnBooking() {
        cardNumber = cardNumberEdit.getText().toString();
        customerName = nameField.getText().toString() + nameField.getText().toString();

        orderId2 = "";
        bookingNote = "";
        bookingStatus = 0;
        bookingMessage = "";

        /**
         * Displays a progress dialog to show that the details are being sent.
         */
        try {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage("Sending info...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
        }

        if (!(grandTotal > Double.parseDouble(cardBalance))) {
            String.valueOf(grandTotal);
            String.valueOf(Double.parseDouble(cardBalance) - grandTotal);
        }
        String route = bookingRepository.getFromCityName() + " To " + bookingRepository.getToCityName();
        String route2 = bookingRepository.getToCityName() + " To " + bookingRepository.getFromCityName();

        new PaymentTask().execute("Insert_ConfirmPassBooking", requestBuilder.buildConfirmReturnBookingRequest(bookingRepository.getCompanyId(), bookingInfo, adultCount,
                emailField.getText().toString().trim(), mobileField.getText().toString().trim(),
                nameField.getText().toString(),
                grandTotal, convenienceFee2, mobileField.getText().toString().trim(), String.valueOf(netAmount), onwardExtraInfo, apiClient.getRouteId(),
                apiClient.getRouteTimeId(), walletAmount, onwardBoardingCode, apiClient.getBusTypeId(), apiClient.getArrangementId(), apiClient.getSeatCount(), convenienceFee2,
                onwardPassengerSummary, apiClient.getPickupId(), apiClient.getPickupName().replaceAll("&", "&amp;"), apiClient.getPickupTime(), bookingRepository.getFromCityId(), bookingRepository.getFromCityName(),
                journeyTime, apiClient.getDepartureTime(), onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                apiClient.getRouteName().replaceAll("&", "&amp;"), onwardServiceFee, serviceCharge, boardingPoint, apiClient.getDropId(), apiClient.getDropName().replaceAll("&", "&amp;"),
                apiClient.getDropTime(), apiClient.getSeatNames(), onwardCoachCode, apiClient.getSeatTypes(), apiClient.getSeatGenders(),
                apiClient.getSeatFares(), couponAmount, gstAmount, apiClient.getTotalFare(),
                discountText, apiClient.getBookingTypeId(), bookingType2, convenienceFee, bookingRef, dialogMessage, merchantKey, route,
                apiClient.getDestinationId(), bookingRepository.getToCityId(), bookingRepository.getToCityName(), apiClient.getBaseFareList(), Double.parseDouble(apiClient.getBaseFareTotal()),
                apiClient.getServiceTaxList(), Double.parseDouble(apiClient.getServiceTaxTotal()), apiClient.getRoundUpList(), Double.parseDouble(apiClient.getRoundUpTotal()), apiClient.getSeatStringParam(),
                String.valueOf(walletAmount), String.valueOf(gstAmount), String.valueOf(convenienceFee),
                String.valueOf(grandTotal), cardBalance,
                "1", "123", "1", String.valueOf(grandTotal), String.valueOf(grandTotal), bookingRepository.getDeviceId(),
                cardNumberEdit.getText().toString(), "0", "0", "0", "0", String.valueOf(grandTotal), String.valueOf(apiClient.getApiSeatString()), "", "", "0",
                destinationName, paymentRepository.getRouteId(), paymentRepository.getRouteTimeId(), grandTotal2, returnFareType, paymentRepository.getBusTypeId(), paymentRepository.getArrangementId(),
                paymentRepository.getSeatCount(), convenienceFee2, dropTime, paymentRepository.getPickupId(), paymentRepository.getPickupName().replaceAll("&", "&amp;"), paymentRepository.getPickupTime(),
                bookingRepository.getFromCityId(), bookingRepository.getFromCityName(), returnJourneyTime, paymentRepository.getDepartureTime(), returnDateParts[2] + "-" + returnDateParts[1] + "-" +
                        returnDateParts[0], paymentRepository.getRouteName().replaceAll("&", "&amp;"), advanceAmount, returnBaseFare, returnBoardingPoint,
                paymentRepository.getDropId(), paymentRepository.getDropName().replaceAll("&", "&amp;"), paymentRepository.getDropTime(), paymentRepository.getSeatNames(), returnCoachCode, paymentRepository.getSeatTypes(), paymentRepository.getSeatGenders(),
                paymentRepository.getSeatFares(), returnCouponAmount, returnDiscountAmount, paymentRepository.getTotalFare(), returnDiscountText, paymentRepository.getBookingTypeId(),
                returnBookingType, refundAmount, returnBookingRef, cardHolderName,
                paymentKey, route2, paymentRepository.getDestinationId(), bookingRepository.getFromCityId(), bookingRepository.getFromCityName(), paymentRepository.getBaseFareList(), Double.parseDouble(paymentRepository.getBaseFareTotal()),
                paymentRepository.getServiceTaxList(), Double.parseDouble(paymentRepository.getServiceTaxTotal()), paymentRepository.getRoundUpList(), Double.parseDouble(paymentRepository.getRoundUpTotal()),
                paymentRepository.getSeatStringParam(), String.valueOf(grandTotal2), String.valueOf(returnDiscountAmount), String.valueOf(refundAmount),  String.valueOf(grandTotal), cardBalance, "1", "123", "1", String.valueOf(grandTotal),
                String.valueOf(grandTotal), bookingRepository.getDeviceId(), cardNumberEdit.getText().toString(), "0", "0", "0", "0", String.valueOf(grandTotal), String.valueOf(paymentRepository.getApiSeatString()), "", "", "0"));
    }

    /**
     * Method to fetch the details from the soap call
     */
    public void parseStatusMessage(String result, String methodName) {

        Document doc = apiHelper.parseXml(result);

        NodeList nList = doc.getElementsByTagName(methodName);

        for (int temp = 0; temp <= nList.getLength(); temp++) {
            Node item = nList.item(temp);
            Element element = (Element) item;
            try {
                orderToken = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * getDefaultCouponDetails
     * <p/>
     * Validates the entered e-mail and fetches the default discount coupon
     * for the given journey detail.
     */
    public void getDefaultCouponDetails() {
        email = emailField.getText().toString();
        confirmedMobile = mobileField.getText().toString();
        if (contactNumber == null || contactNumber.length() <= 0) {
            contactNumber = confirmedMobile;
        }
        if (email != null && email.length() > 0
                && email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            backButton.setEnabled(false);
            try {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setIndeterminate(true);
                loadingDialog.setMessage("Loading,Please Wait...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            } catch (Exception e) {
            }
            new PaymentTask().execute("FetchDefaultDiscountCoupon", requestBuilder
                    .buildDefaultDiscountCouponRequest(fareIndex, emailField.getText().toString(), firstName,
                            mobileField.getText().toString(), nameField.getText().toString(), bookingBlockId, destinationCity,
                            droppingPointCode, journeyType));
        } else {
            MessageUtil.showMessage(this, getString(R.string.validEmail));
        }
    }

    /**
     * Method to fetch the customer details from the soap call
     */
    public void parseCustomerDetails(String result, String methodName) {

        Document doc = apiHelper.parseXml(result);
        NodeList nList = doc.getElementsByTagName(methodName);

        if (nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);

                Element element = (Element) item;

                if (element != null) {

                    try {
                        customerId = Integer.parseInt(element.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        customerName2 = element.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        customerEmail = element.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        cityCode = element.getElementsByTagName("CustMobile").item(0).getTextContent();
                    } catch (Exception ignored) {

                    }

                }
            }
        }
    }

    /**
     * Method to fetch the status from the soap call.
     */
    public void parseStatusResponse(String result, String methodName) {
        Document doc = apiHelper.parseXml(result);

        NodeList nList = doc.getElementsByTagName(methodName);

        String tags;
        if (nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);

                Element element = (Element) item;
                if (element != null) {
                    try {
                        tags = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        tags = element.getElementsByTagName("Status").item(0).getTextContent();
                        idProofNumber = tags;
                    } catch (Exception ignored) {
                    }

                }
            }
        }
    }


    /**
     * Method to fetch the coupon code detail from the soap call
     */
    public void parseCouponCode(String result, String methodName) {

        Document doc = apiHelper.parseXml(result);
        NodeList nList = doc.getElementsByTagName(methodName);
        if (nList != null && nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);
                Element element = (Element) item;

                if (element != null) {
                    try {
                        couponCodeResult = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }

                }
            }
        }
    }

    /**
     * Method to fetch the seat block details from the soap call; the first response
     * is kept for the onward journey and the second for the return journey.
     */
    public void parseBlockDetails(String result, String methodName) {

        Document doc = apiHelper.parseXml(result);
        NodeList nList = null;
        if (doc != null) {
            nList = doc.getElementsByTagName(methodName);
        }


        if (nList != null && nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);
                Element element = (Element) item;
                if (element != null) {
                    try {
                        blockId = element.getElementsByTagName("BlockID").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        blockStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        blockMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    if (blockIndex == 0) {
                        blockStatus1 = blockStatus;
                        blockId1 = blockId;
                    } else if (blockIndex == 1) {
                        blockStatus2 = blockStatus;
                        blockId2 = blockId;
                    }
                }
            }
        }
        blockIndex++;
    }

    /**
     * Method to fetch the discount coupon fare details.
     */
    public void parseDiscountCouponDetails(String result, String methodName) {

        Document doc = apiHelper.parseXml(result);
        NodeList nList = null;
        if (doc != null) {
            nList = doc.getElementsByTagName(methodName);
        }
        if (nList != null && nList.getLength() > 0) {
            discountTypes = new int[nList.getLength()];
            baseFareArray = new double[nList.getLength()];
            gstArray = new double[nList.getLength()];
            discountArray = new double[nList.getLength()];
            onwardFareArray = new double[nList.getLength()];
            discountPrices = new double[nList.getLength()];
            fareAmounts = new double[nList.getLength()];
            baseFareList = new String[nList.getLength()];
            boardingArray = new String[nList.getLength()];
            droppingArray = new String[nList.getLength()];
            onwardFareTypeArray = new String[nList.getLength()];
            discountStatuses = new int[nList.getLength()];
            apiSeatStrings = new String[nList.getLength()];

            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);
                Element element = (Element) item;
                if (element != null) {
                    try {
                        discountTypes[temp] = Integer.parseInt(element.getElementsByTagName("JourneyType").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        couponId = Integer.parseInt(element.getElementsByTagName("CouponId").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        couponCodeResult = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        baseFareArray[temp] = Double.valueOf(element.getElementsByTagName("TotalBaseFare").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        gstArray[temp] = Double.valueOf(element.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        discountArray[temp] = Double.valueOf(element.getElementsByTagName("TotalStax").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        onwardFareArray[temp] = Double.valueOf(element.getElementsByTagName("Totalpayableamount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        discountPrices[temp] = Double.valueOf(element.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        fareAmounts[temp] = Double.valueOf(element.getElementsByTagName("STaxRoundUpAmount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        baseFareList[temp] = element.getElementsByTagName("BaseFareList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        boardingArray[temp] = element.getElementsByTagName("ServiceTaxList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        droppingArray[temp] = element.getElementsByTagName("RoundUpList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponMsg = element.getElementsByTagName("CouponMsg").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        onwardFareTypeArray[temp] = element.getElementsByTagName("SeatStringPara").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        discountStatuses[temp] = Integer.parseInt(element.getElementsByTagName("DiscountStatus").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        apiSeatStrings[temp] = element.getElementsByTagName("API_SeatString").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Method to fetch the details from the soap call.
     */
    public void parseOrderDetails(String result, String methodName) {

        Document doc = apiHelper.parseXml(result);
        NodeList nList = null;
        if (doc != null) {
            nList = doc.getElementsByTagName(methodName);
        }
        if (nList != null && nList.getLength() > 0) {
            for (int temp = 0; temp <= nList.getLength(); temp++) {
                Node item = nList.item(temp);
                Element element = (Element) item;
                if (element != null) {
                    try {
                        ecommerceOrderId = element.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        pgUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        bookingDetails = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponCode2 = element.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Method to fetch the details
     */
    public void parsePaymentOrderDetails(String result, String methodName) {
        String tags;
        Document doc = apiHelper.parseXml(result);
        NodeList nList = doc.getElementsByTagName(methodName);

        for (int temp = 0; temp <= nList.getLength(); temp++) {
            Node item = nList.item(temp);
            Element element = (Element) item;

            try {
                orderId2 = element.getElementsByTagName("OrderID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                tags = element.getElementsByTagName("M_OrderID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                bookingNote = element.getElementsByTagName("PGURL").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                bookingStatus = Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                bookingMessage = element.getElementsByTagName("StrMsg").item(0).getTextContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Method to calculate the MD5
     */
    public String md5(String input) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());

            byte byteData[] = md.digest();

            //convert the byte to hex format
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                String hex = Integer.toHexString(0xff & byteData[i]);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Method to fetch the card details from the soap call
     */
    public void parseCardDetails(String result, String methodName) {

        Document doc = apiHelper.parseXml(result);
        NodeList nList = doc.getElementsByTagName(methodName);

        for (int temp = 0; temp <= nList.getLength(); temp++) {
            Node item = nList.item(temp);
            Element element = (Element) item;
            try {
                callbackUrl = element.getElementsByTagName("CardNo").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("CardID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                expectedOtp = element.getElementsByTagName("OTP").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardStatus = Integer.parseInt(element.getElementsByTagName("IsValid").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                Integer.parseInt(element.getElementsByTagName("IsPrepaidCard").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("BaseFare").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("ServiceTax").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("RoundUP").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("CardPayableAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("CardOriginalAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("DiscountRechrgeWise").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                element.getElementsByTagName("TotalNetAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardErrorMessage = element.getElementsByTagName("StatusMsg").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardBalance = element.getElementsByTagName("CCM_Balance").item(0).getTextContent();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * AsyncTask
     * This is AsyncTask class have to run make the asynchronous call to WebService
     */
    public class PaymentTask extends AsyncTask<String, Void, String> {
        String action;

        /**
         * doInBackground
         * to call the WEB API to get the result
         */
        @Override
        protected String doInBackground(String... params) {
            action = params[0];
            return PaymentSelectionActivityV2.this.apiHelper.callService(params[0], params[1]);
        }
    }
}
