/*
 * Displays a payment result: onCreate sets its single text view to the success string only when
 * the "paymentStatus" extra is exactly "SUCCESS".
 */
package com.bradavik.wastickerapp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the result of a payment, passed as extra "paymentStatus" ("SUCCESS" or "FAIL").
 */
public class PaymentStatusActivity extends AppCompatActivity {

    public TextView paymentStatusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        paymentStatusText = findViewById(R.id.payment_status_text);

        // The comparison runs on the literal, so a missing extra (null) or any other value, such
        // as "FAIL" or "success", shows the failure text and never throws.
        if ("SUCCESS".equals(getIntent().getStringExtra("paymentStatus"))) {
            paymentStatusText.setText(R.string.payment_success);
        } else {
            paymentStatusText.setText(R.string.payment_failed);
        }
    }
}
