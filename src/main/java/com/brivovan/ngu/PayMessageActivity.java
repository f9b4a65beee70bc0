/*
 * Shows the registration price and then hands off to registration. The price comes from
 * PayPalConfig.AMOUNT, formatted into a string resource, so the text and the charged amount come
 * from one constant.
 */
package com.brivovan.ngu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivovan.ngu.paypal.PayPalConfig;

/**
 * Tells the yearly price before registering; Continue opens RegisterActivity.
 */
public class PayMessageActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private TextView mTxtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_message);
        // Kept as a field so the click handler can build the Intent from it.
        mContext = this;

        mTxtMessage = findViewById(R.id.txtMessage);
        // AMOUNT fills the format placeholder in pay_message_text; if the resource has no
        // placeholder, the amount is dropped without an error.
        mTxtMessage.setText(getString(R.string.pay_message_text, PayPalConfig.AMOUNT));

        Button btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnContinue) {
            startActivity(new Intent(mContext, RegisterActivity.class));
            // Back from register returns to sign-in, not here.
            finish();
        }
    }
}
