package com.galnofen.shivshaktitravels.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ContactDetail;
import app.db.AppPreferences;

import app.util.MessageUtil;

import com.galnofen.shivshaktitravels.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;

public class PaymentSelectionActivityV3 extends AppCompatActivity {
    private Button payNowButton;
    public String extraCharge2;
    public double discountAmount2;
    public double extraAmount;
    String dateOfBirth;
    int journeyType;
    String returnDate;
    String bookingId;
    TextView walletBalanceView;

    String fullName;

    private int custId;
    private int userId;
    private String custName;
    private String contactNumber;
    private String custEmail;
    private String custMobile;
    SoapRequestBuilder apiRequestBuilder = new SoapRequestBuilder();
    WebServiceClient paymentRequest = new WebServiceClient();
    private ProgressDialog progressDialog;
    private String loginMobile, authToken;
    private String dialogTitleText;

    private String blockId;
    private String blockStatus;

    private String loginStatusFlag;

    private String block0Id;
    private String block1Id;

    private String block0Status;
    private String block1Status;
    private String cardRequestId = "";

    private String customerEmail2;
    private String cardNo = "";
    private String gatewayUrl = "";
    private String itineraryCode = "";
    private String cardId = "";
    private String gatewayOrderNo;
    private String orderNo;

    private String cardBookingToken, cardSecondaryToken, cardDetailToken, cardLastField, cardMobileOtp, cardReference, cardExtra;
    private String cardTotalNetAmount;
    private int cardStatus;
    private int couponId;
    String couponCode2 = "";
    private int[] couponTypes;
    private double[] baseFares;
    private double[] discountAmounts;
    private double[] baseAmounts;
    private double[] seatDiscounts;
    private double[] fareArray;
    String couponMessage;
    private String[] baseFareList;
    private String[] genderValues, nationalities, idTypes;
    private int[] ageValues;
    private String otp;
    private String savedEmail = "";
    private String alertMessage = "";
    int blockIndex = 0;
    private int cardRequestCode;
    private int cardValid = 0;
    private String ccmBalance;
    private String[] appSettings;

    EditText[] editTexts;
    private EditText emailEditText;
    private EditText mobileEditText;
    private EditText ageInput;
    private AppPreferences paymentApi;

    List<ContactDetail> passengerList;

    private double[] baseFares2;

    @Override
    protected void onResume() {
        super.onResume();

        if (appSettings[1].equals("0")) {
            Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
            startActivity(intent);
            finish();

        }
    }

    public void parseStatusXml(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        String status;
        NodeList tags = doc.getElementsByTagName(tag);
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        status = e.getElementsByTagName("Status").item(0).getTextContent();
                        loginStatusFlag = status;
                    } catch (Exception ex) {
                    }

                }
            }
        }
    }

    public void parseStatusMessage(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        for (int i = 0; i <= tags.getLength(); i++) {
            Element e = (Element) tags.item(i);

            try {
                itineraryCode = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception ex) {
            }
        }

    }

    public void validateEmailAndFetchCoupon() {
        contactNumber = emailEditText.getText().toString();
        customerEmail2 = mobileEditText.getText().toString();
        if (savedEmail == null || savedEmail.length() <= 0) {
            savedEmail = customerEmail2;
        }
        if ((contactNumber != null) && (contactNumber.length() > 0) && contactNumber.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            payNowButton.setEnabled(false);
            try {

                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Loading,Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
            new FetchCouponTask().execute(new String[]{"FetchDefaultDiscountCoupon", apiRequestBuilder.buildDefaultDiscountCoupon(this.userId, this.emailEditText.getText().toString(), this.bookingId, this.mobileEditText.getText().toString(), this.ageInput.getText().toString(), this.fullName, this.returnDate, this.dateOfBirth, this.journeyType)});
        } else {
            MessageUtil.showMessage(this, getString(R.string.validEmail));
        }
    }

    public class FetchCouponTask extends AsyncTask<String, Void, String> {

        String requestAction;

        @Override // android.os.AsyncTask
        protected String doInBackground(String... params) {
            this.requestAction = params[0];
            return PaymentSelectionActivityV3.this.paymentRequest.postRequest(params[0], params[1]);
        }
    }

    public void parseCustomerDetails(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        custId = Integer.parseInt(e.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        custName = e.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        custEmail = e.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        custMobile = e.getElementsByTagName("CustMobile").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    public void parseOrderDetails(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        for (int i = 0; i <= tags.getLength(); i++) {
            Element e = (Element) tags.item(i);
            try {
                orderNo = e.getElementsByTagName("OrderNo").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                e.getElementsByTagName("M_OrderID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardBookingToken = e.getElementsByTagName("PGURL").item(0).getTextContent();
            } catch (Exception ex) {
            }
            try {
                cardRequestCode = Integer.parseInt(e.getElementsByTagName("Status").item(0).getTextContent());
            } catch (Exception ignored) {
            }

            try {
                authToken = e.getElementsByTagName("StatusMessage").item(0).getTextContent();

            } catch (Exception ignored) {
            }
        }
    }

    public void parseCouponCode(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        couponCode2 = e.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public void parseBlockStatus(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        blockId = e.getElementsByTagName("BlockID").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        blockStatus = e.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        dialogTitleText = e.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    // the first response fills the block 0 values, the second the block 1 values
                    if (blockIndex == 0) {
                        block0Status = blockStatus;
                        block0Id = blockId;
                    } else if (blockIndex == 1) {
                        block1Status = blockStatus;
                        block1Id = blockId;
                    }

                }

            }
        }
        blockIndex++;
    }

    public void parseFareDetails(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        this.couponTypes = new int[tags.getLength()];
        this.baseFares = new double[tags.getLength()];
        this.discountAmounts = new double[tags.getLength()];
        this.baseFares2 = new double[tags.getLength()];
        this.baseAmounts = new double[tags.getLength()];
        this.seatDiscounts = new double[tags.getLength()];
        this.fareArray = new double[tags.getLength()];

        this.baseFareList = new String[tags.getLength()];
        this.genderValues = new String[tags.getLength()];
        this.idTypes = new String[tags.getLength()];
        this.nationalities = new String[tags.getLength()];
        this.ageValues = new int[tags.getLength()];

        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        couponTypes[i] = Integer.parseInt(e.getElementsByTagName("JourneyType").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        couponId = Integer.parseInt(e.getElementsByTagName("CouponId").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        couponCode2 = e.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }

                    try {
                        baseFares[i] = Double.valueOf(e.getElementsByTagName("TotalBaseFare").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        discountAmounts[i] = Double.valueOf(e.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        baseFares2[i] = Double.valueOf(e.getElementsByTagName("TotalStax").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        baseAmounts[i] = Double.valueOf(e.getElementsByTagName("Totalpayableamount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        seatDiscounts[i] = Double.valueOf(e.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                    try {
                        fareArray[i] = Double.valueOf(e.getElementsByTagName("STaxRoundUpAmount").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }

                    try {
                        baseFareList[i] = e.getElementsByTagName("BaseFareList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        genderValues[i] = e.getElementsByTagName("ServiceTaxList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        idTypes[i] = e.getElementsByTagName("RoundUpList").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        couponMessage = e.getElementsByTagName("CouponMsg").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }

                    try {
                        nationalities[i] = e.getElementsByTagName("SeatStringPara").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }
                    try {
                        ageValues[i] = Integer.parseInt(e.getElementsByTagName("DiscountStatus").item(0).getTextContent());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public void parseGatewayResponse(String xml, String tag) {
        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        gatewayOrderNo = e.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        gatewayUrl = e.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        alertMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ex) {
                    }
                    try {
                        loginMobile = e.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception ignored) {
                    }

                }
            }
        }
    }


    public void parseWalletTransactions(String xml, String tag) {

        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);
        this.passengerList = new ArrayList<>();


        if (tags.getLength() > 0) {
            for (int i = 0; i <= tags.getLength(); i++) {
                ContactDetail passenger = new ContactDetail();
                Element e = (Element) tags.item(i);
                if (e != null) {
                    try {
                        passenger.setAddress(e.getElementsByTagName("Credit").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setStateName(e.getElementsByTagName("Debit").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setContactNumber(e.getElementsByTagName("DebitCreditStatus").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setCityName(e.getElementsByTagName("TransDate").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setCityAreaName(e.getElementsByTagName("Details").item(0).getTextContent());
                    } catch (Exception ex) {
                    }
                    try {
                        passenger.setEmailId(e.getElementsByTagName("JM_PayableAmount").item(0).getTextContent());
                    } catch (Exception ex) {
                    }

                    this.passengerList.add(passenger);

                }
            }
        }

        if (passengerList != null && passengerList.size() > 0) {
            this.paymentApi.setWalletBalance(passengerList.get(0).getEmailId());
            this.walletBalanceView.setText("Your Wallet Balance is :- ₹ " + this.paymentApi.getWalletBalance());
        } else {
            this.walletBalanceView.setText("Your Wallet Balance is :- ₹ 0");
        }
    }


    public String md5(String value) {
        try {
            MessageDigest mdDigest = MessageDigest.getInstance("MD5");
            mdDigest.update(value.getBytes());
            byte[] byteData = mdDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : byteData) {
                String hex = Integer.toHexString(b & 255);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                stringBuffer.append(hex);
            }
            return String.valueOf(stringBuffer);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void parseCardDetails(String xml, String tag) {

        Document doc = paymentRequest.parseXml(xml);
        NodeList tags = doc.getElementsByTagName(tag);

        for (int i = 0; i <= tags.getLength(); i++) {
            Element e = (Element) tags.item(i);
            try {
                cardNo = e.getElementsByTagName("CardNo").item(0).getTextContent();
            } catch (Exception ex) {
            }
            try {
                cardId = e.getElementsByTagName("CardID").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                otp = e.getElementsByTagName("OTP").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardValid = Integer.parseInt(e.getElementsByTagName("IsValid").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                cardStatus = Integer.parseInt(e.getElementsByTagName("IsPrepaidCard").item(0).getTextContent());
            } catch (Exception ignored) {
            }
            try {
                cardReference = e.getElementsByTagName("BaseFare").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardSecondaryToken = e.getElementsByTagName("ServiceTax").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardDetailToken = e.getElementsByTagName("RoundUP").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardExtra = e.getElementsByTagName("CardPayableAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardMobileOtp = e.getElementsByTagName("CardOriginalAmount").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardLastField = e.getElementsByTagName("DiscountRechrgeWise").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                cardTotalNetAmount = e.getElementsByTagName("TotalNetAmount").item(0).getTextContent();
            } catch (Exception ex) {
            }
            try {
                cardRequestId = e.getElementsByTagName("StatusMsg").item(0).getTextContent();
            } catch (Exception ignored) {
            }
            try {
                ccmBalance = e.getElementsByTagName("CCM_Balance").item(0).getTextContent();
            } catch (Exception ignored) {
            }
        }
    }
}
