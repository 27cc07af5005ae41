/*
 * Lets the user enter an amount and remarks and start a wallet recharge through a SOAP call that
 * returns a payment-gateway URL. onCreateView shows or hides the add-money section from one field
 * of a comma-separated preference string, lets three preset buttons fill the amount, and on an
 * add-money tap starts RechargeTask with a request built from the stored user details. The task's
 * onPostExecute passes the XML reply to parseRechargeResponse, which sets the status, message and
 * URL fields it then reads. Status "1" opens PAyCCwalletActivity with the URL and finishes the
 * host; any other status shows the message in a dialog that returns to NavigationDrawerActivity.
 */
package app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.db.AppPreferences;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;

import com.galnofen.shivshaktitravels.R;
import com.galnofen.shivshaktitravels.activity.InternetErrorActivity;
import com.galnofen.shivshaktitravels.activity.NavigationDrawerActivity;
import com.galnofen.shivshaktitravels.activity.PAyCCwalletActivity;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WalletFragment extends Fragment {
    EditText amountEdit, remarksEdit;
    LinearLayout addMoneyLayout;
    LinearLayout addLayout;
    AppPreferences sessionPrefs;
    private ProgressDialog progressDialog;
    Button quickAmount1Button, quickAmount2Button, quickAmount3Button;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient soapClient = new WebServiceClient();
    /**
     * Written by parseRechargeResponse and read right after it in onPostExecute; a missing tag
     * leaves the value from an earlier reply.
     */
    private String status, statusMessage, redirectUrl;
    String[] configValues;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_fragment, container, false);
        amountEdit = view.findViewById(R.id.edit_amount);
        remarksEdit = view.findViewById(R.id.edit_remarks);
        addMoneyLayout = view.findViewById(R.id.ll_addMoney);
        addLayout = view.findViewById(R.id.ll_add);
        quickAmount1Button = view.findViewById(R.id.btn_amt1);
        quickAmount2Button = view.findViewById(R.id.btn_amt2);
        quickAmount3Button = view.findViewById(R.id.btn_amt3);
        sessionPrefs = new AppPreferences(getActivity());
        // The preference string is split on commas, and its entries are read by position.
        configValues = sessionPrefs.getActivityPrefs().split(",");
        // Entry 17 equal to "0" hides the add section, and any other value shows it.
        if (configValues[17].equals("0")) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }
        addMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-blank amount starts a request; the trimmed text is sent as typed, not
                // checked as a number.
                if (!amountEdit.getText().toString().trim().equals("") && amountEdit.getText().toString().trim().length() > 0) {
                    try {
                        // The progress dialog is blocking and is dismissed in onPostExecute;
                        // failures while showing it are ignored.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.loading));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception ex) {
                    }
                    RechargeTask rechargeTask = new RechargeTask("Insert_WalletRecharge");

                    // The request name appears twice because doInBackground takes the SOAP method
                    // name from params[0].
                    rechargeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Insert_WalletRecharge", requestBuilder.buildWalletRecharge(sessionPrefs.getUserId(), sessionPrefs.getRegEmail(), sessionPrefs.getRegPhone(), sessionPrefs.getRegName(), amountEdit.getText().toString().trim(), remarksEdit.getText().toString().trim()));
                } else {
                    Toast.makeText(getActivity(), "Enter Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });
        quickAmount1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preset buttons only fill the amount field; the user still has to tap
                // add-money to send it.
                amountEdit.setText("200");
            }
        });
        quickAmount2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.setText("500");
            }
        });
        quickAmount3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.setText("1000");
            }
        });
        return view;
    }

    public class RechargeTask extends AsyncTask<String, Void, String> {
        String requestName;

        public RechargeTask(String requestName) {
            this.requestName = requestName;
        }

        protected String doInBackground(String... params) {
            // params[0] replaces the constructor's name, so onPostExecute matches on the name
            // given to executeOnExecutor.
            requestName = params[0];
            return soapClient.callService(params[0], params[1]);
        }

        protected void onPostExecute(String result) {
            // A reply that comes after the user has left this screen is dropped.
            if (!isAdded()) {
                return;
            }
            // An empty reply sends the user to the internet error screen after the dialog is
            // dismissed.
            if (result.equals("")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
                final Intent intent = new Intent(getActivity(), InternetErrorActivity.class);
                intent.putExtra("caller", "TransactionHistoryFragment");
                startActivity(intent);
            } else {
                // Only the recharge reply is handled; any other request name leaves the progress
                // dialog showing.
                if (requestName.equals("Insert_WalletRecharge")) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                        }
                    }
                    // Must finish before status is checked, because it sets the status, message
                    // and URL fields.
                    parseRechargeResponse(result, "Insert_WalletRecharge");
                    // Comparing from the literal side handles a null status: a reply with no
                    // Status tag on a first request falls through to the message dialog.
                    if ("1".equals(status)) {
                        Intent intent = new Intent(getActivity(), PAyCCwalletActivity.class);
                        intent.putExtra("RedirectURL", redirectUrl);
                        startActivity(intent);
                        // The host is finished so Back from the payment page does not return to
                        // the filled-in form.
                        getActivity().finish();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Wallet Recharge");
                        builder.setMessage(statusMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent intent = new Intent(getActivity(), NavigationDrawerActivity.class);
                                // Clearing the task leaves NavigationDrawerActivity as the only
                                // screen after a failed recharge.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        }
    }

    /**
     * Copies the PGURL, Status and StatusMessage texts of each element named tableName into the
     * fields, each in its own try so one missing tag does not stop the others.
     */
    public void parseRechargeResponse(String response, String tableName) {
        NodeList nodes = soapClient.parseXml(response).getElementsByTagName(tableName);
        if (nodes.getLength() > 0) {
            // nodes.item returns null for an index equal to the length, and the null check skips
            // it; with several matching elements, the last one's values remain.
            for (int i = 0; i <= nodes.getLength(); i++) {
                Element item = (Element) nodes.item(i);
                if (item != null) {

                    try {
                        redirectUrl = item.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception ex) {

                    }
                    try {
                        status = item.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception ex) {

                    }
                    try {
                        statusMessage = item.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception ex) {

                    }
                }
            }

        }
    }
}
