/*
 * Loads the logged-in user's wallet transactions from a SOAP service, lists them, and updates the
 * balance shown on WalletActivity. onCreateView reads the stored user id: 0 opens a dialog that
 * offers login or closes the screen, and any other id shows a blocking progress dialog and starts
 * HistoryLoadTask on the thread pool. The task's onPostExecute dismisses the dialog, sends an
 * empty reply to InternetErrorActivity, and otherwise hands the XML to parseTransactions. That
 * method rebuilds the transactions list and sets the balance before onPostExecute builds the
 * adapter. The balance label is a static view on WalletActivity, which this fragment writes to
 * directly.
 */
package app.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TransactionHistoryAdapter;
import app.util.ActivityUtils;
import app.db.AppPreferences;
import app.model.ContactDetail;
import app.remote.SoapRequestBuilder;
import app.remote.WebServiceClient;

import com.galnofen.shivshaktitravels.R;
import com.galnofen.shivshaktitravels.activity.InternetErrorActivity;
import com.galnofen.shivshaktitravels.activity.LoginActivity;
import com.galnofen.shivshaktitravels.activity.WalletActivity;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TransactionHistoryFragment extends Fragment {
    RecyclerView recyclerView;
    TransactionHistoryAdapter adapter;
    /**
     * Replaced on each parse and null until the first reply has been parsed.
     */
    List<ContactDetail> transactions;
    private ProgressDialog progressDialog;
    AppPreferences sessionPrefs;
    private Dialog dialog;

    /**
     * Read once from preferences; 0 is treated as no logged-in user.
     */
    int userId;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    WebServiceClient soapClient = new WebServiceClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_history_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_transaction);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        sessionPrefs = new AppPreferences(getActivity());
        userId = sessionPrefs.getUserId();
        if (userId == 0) {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exitdialog);
            dialog.setCancelable(false);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            txtTitle.setText(getResources().getString(R.string.walletlogindialog));

            Button btnYes = dialog.findViewById(R.id.btnPositive);
            btnYes.setText(getResources().getString(R.string.login));
            Button btnNo = dialog.findViewById(R.id.btnNegative);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the coded, registration and logged-in state, then starts
                    // LoginActivity in a new cleared task so Back cannot return to this screen.
                    dialog.cancel();
                    sessionPrefs.setCoded(false);
                    sessionPrefs.setRegistration(false, "", "", "");
                    sessionPrefs.setLoggedIn(false);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                    ActivityUtils.applyTransition(getActivity());
                }
            });
            // Declining login closes the host activity, because there is no history to show
            // without a user.
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    getActivity().finish();
                }
            });
            dialog.show();
        } else {
            // Any exception from building or showing the dialog is swallowed so the request below
            // still starts.
            try {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception ex) {

            }
            HistoryLoadTask historyTask = new HistoryLoadTask("ITSWalletDetails");
            // The first extra argument becomes the SOAP method name in doInBackground; the body
            // carries the stored phone and email.
            historyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "ITSWalletDetails", requestBuilder.buildItsWalletDetails(88, sessionPrefs.getRegPhone(), sessionPrefs.getRegEmail(), "YOUR_API_KEY"));
        }
        return view;
    }

    /**
     * Makes one SOAP call on a background thread and handles the reply on the main thread.
     */
    public class HistoryLoadTask extends AsyncTask<String, Void, String> {
        String requestName;

        public HistoryLoadTask(String requestName) {
            this.requestName = requestName;
        }

        protected String doInBackground(String... params) {
            // params[0] replaces the constructor's name, so the name passed to executeOnExecutor
            // is the one onPostExecute checks.
            requestName = params[0];
            return soapClient.callService(params[0], params[1]);
        }

        protected void onPostExecute(String result) {
            // A reply that comes after the user has left this screen is dropped.
            if (!isAdded()) {
                return;
            }
            // An empty string is the failure case; the error screen gets this screen's name in the
            // "caller" extra.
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
                // Only the wallet-details reply is handled; any other request name leaves the
                // progress dialog up.
                if (requestName.equals("ITSWalletDetails")) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                        }
                    }
                    // Must run before the size check, because it replaces the transactions list.
                    parseTransactions(result, "ITSWalletTranscationDetail");
                    if (transactions.size() > 0) {
                        adapter = new TransactionHistoryAdapter(getActivity(), transactions);
                        recyclerView.setAdapter(adapter);
                    } else {
                        Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_SHORT).show();
                        recyclerView.setAdapter(null);
                    }

                }
            }
        }
    }

    /**
     * Turns each element named tableName into a ContactDetail, storing wallet fields in setters
     * named for contact data: Credit to address, Debit to stateName, DebitCreditStatus to
     * contactNumber, TransDate to cityName, Details to cityAreaName, and JM_PayableAmount to
     * emailId. TransactionHistoryAdapter has to read the same fields. Each tag has its own try, so
     * a missing tag leaves only that field unset and the record is still added.
     */
    public void parseTransactions(String response, String tableName) {
        NodeList nodes = soapClient.parseXml(response).getElementsByTagName(tableName);
        transactions = new ArrayList<>();
        if (nodes.getLength() > 0) {
            // nodes.item returns null for an index equal to the length, so the null check makes
            // the last pass add nothing.
            for (int i = 0; i <= nodes.getLength(); i++) {
                ContactDetail item = new ContactDetail();
                Element e = (Element) nodes.item(i);
                if (e != null) {
                    try {
                        item.setAddress(e.getElementsByTagName("Credit").item(0).getTextContent());
                    } catch (Exception ex) {

                    }
                    try {
                        item.setStateName(e.getElementsByTagName("Debit").item(0).getTextContent());
                    } catch (Exception ex) {

                    }
                    try {
                        item.setContactNumber(e.getElementsByTagName("DebitCreditStatus").item(0).getTextContent());
                    } catch (Exception ex) {

                    }
                    try {
                        item.setCityName(e.getElementsByTagName("TransDate").item(0).getTextContent());
                    } catch (Exception ex) {

                    }
                    try {
                        item.setCityAreaName(e.getElementsByTagName("Details").item(0).getTextContent());
                    } catch (Exception ex) {

                    }
                    try {
                        item.setEmailId(e.getElementsByTagName("JM_PayableAmount").item(0).getTextContent());
                    } catch (Exception ex) {

                    }
                    transactions.add(item);
                }
            }
        }
        // The balance is the JM_PayableAmount of the first record; for example "150" is stored and
        // shown as "₹ 150". An empty list shows "₹ 0" and leaves the stored balance as it was.
        if (transactions != null && transactions.size() > 0) {
            sessionPrefs.setWalletBalance(transactions.get(0).getEmailId());
            WalletActivity.walletBalanceText.setText("₹ " + sessionPrefs.getWalletBalance());
        } else {
            WalletActivity.walletBalanceText.setText("₹ 0");
        }
    }
}
