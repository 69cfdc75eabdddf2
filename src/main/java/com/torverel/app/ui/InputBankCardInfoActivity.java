/*
 * Collects the account holder name, card number, bank name and opening branch for a bank card,
 * then sends them to the server as either a new binding or a change to an existing card. onCreate
 * builds the views, reads the intent extras and then wires the button. The "type" extra decides
 * both the prefill and which request is sent. The click handler checks the four fields, copies
 * them into the shared string fields and shows the progress dialog held in pro. The request
 * callback dismisses that dialog, and on a "success" state it returns result code 1 for a bind or
 * 2 for a modify and finishes.
 */
package com.torverel.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.torverel.app.R;
import com.torverel.app.base.BaseActivity;
import com.torverel.app.net.AsyncHttpClient;
import com.torverel.app.utils.StringUtils;
import com.torverel.app.view.ProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InputBankCardInfoActivity extends BaseActivity {
    private EditText et_user_name;
    private EditText et_user_cardnum;
    private EditText et_bank_name;
    private EditText et_bank_address;
    private String name;
    private String cardnum;
    private String bankname;
    private String bankaddress;
    /**
     * Card id from the intent; only modifyCard sends it, as BankCardID, and the click handler
     * never changes it.
     */
    private String id;

    private Button bt_complete;
    /**
     * Endpoint names handed to AsyncHttpClient: URL_BIND_CARD when type is "0", URL_CHANGE_CARD
     * otherwise.
     */
    private String URL_BIND_CARD = "UserBindBankCard";
    private String URL_CHANGE_CARD = "UseModifyBankCard";
    private Gson gson = new Gson();
    private String type;
    /**
     * A new dialog is created on each click, and whichever request callback runs dismisses it.
     */
    private ProgressDialog pro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.input_bank_card_info,LAYOUT_TYPE_HEADER);
        setHeaderBar("银行卡信息");
        initView();
        // Must run after initView, because the prefill writes into the EditTexts that initView
        // looks up.
        initData();
        registerListener();
    }

    private void initView() {
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_cardnum = (EditText) findViewById(R.id.et_user_cardnum);
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_bank_address = (EditText) findViewById(R.id.et_bank_address);
        bt_complete = (Button) findViewById(R.id.bt_complete);
    }
    private void initData() {
        // Extras come from the launching screen, and type is compared with "0" and "1" later.
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        cardnum = getIntent().getStringExtra("cardnum");
        bankname = getIntent().getStringExtra("bankname");
        bankaddress = getIntent().getStringExtra("bankaddress");
        id = getIntent().getStringExtra("id");
        // type "1" edits an existing card, so prefill its fields
        if(type.equals("1")) {
            et_user_name.setText(name);
            et_user_cardnum.setText(cardnum);
            et_bank_name.setText(bankname);
            et_bank_address.setText(bankaddress);
        }

    }
    private void registerListener() {
        bt_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the values read from the intent, so the request sends what is on screen
                // now rather than the prefilled originals.
                name = et_user_name.getText().toString();
                cardnum = et_user_cardnum.getText().toString();
                bankname = et_bank_name.getText().toString();
                bankaddress = et_bank_address.getText().toString();
                // Checks run in order (name, card number, bank name, branch), and the first empty
                // field shows its toast and stops, so no request is sent.
                if(StringUtils.isNullOrEmpty(name)) {
                    toast("请输入用户名");
                    return;
                }
                if(StringUtils.isNullOrEmpty(cardnum)) {
                    toast("请输入银行卡号");
                    return;
                }
                if(StringUtils.isNullOrEmpty(bankname)) {
                    toast("请输入银行名称");
                    return;
                }
                if(StringUtils.isNullOrEmpty(bankaddress)) {
                    toast("请输入开户行名称");
                    return;
                }
                // Shown before the request starts and dismissed in the callback even when result
                // is null.
                pro =new ProgressDialog(mContext);
                pro.setMessage("正在获取信息，请稍后...");
                pro.setCanceledOnTouchOutside(false);
                pro.show();
                // Only "0" binds; "1" or any other value takes the modify path.
                if(type.equals("0")) {
                    bindCard();
                }else {
                    modifyCard();
                }
            }
        });
    }
    protected void modifyCard() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccountName",name);
        params.put("Account",cardnum);
        params.put("BankName",bankname);
        params.put("OpenBank",bankaddress);
        params.put("BankCardID",id);
        new AsyncHttpClient(URL_CHANGE_CARD,new AsyncHttpClient.PostRunnable() {

            @Override
            public void run(JSONObject result) {
                pro.dismiss();
                if(result!=null) {
                    try {
                        // Only state "success" sets a result and finishes; the server message is
                        // toasted in both cases.
                        if(result.getString("state").equals("success")) {
                            setResult(2);
							finish();
                        }
                        toast(result.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).execute(params);
    }
    protected void bindCard() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccountName",name);
        params.put("Account",cardnum);
        params.put("BankName",bankname);
        params.put("OpenBank",bankaddress);
        new AsyncHttpClient(URL_BIND_CARD,new AsyncHttpClient.PostRunnable() {

            @Override
            public void run(JSONObject result) {
                pro.dismiss();
                if(result!=null) {
                    try {
                        if(result.getString("state").equals("success")) {
                            // Code 1 lets the caller tell a new binding from a modification, which
                            // returns 2.
                            setResult(1);
                            finish();
                        }
                        toast(result.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).execute(params);
    }

}
