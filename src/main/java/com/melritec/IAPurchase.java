package com.melritec;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;

/**
 * Offers the no-ads item (no ads, and search over all rubrics) and asks the store to buy it
 */
public class IAPurchase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iap_purchase);
        final TextView txtResult = findViewById(R.id.txt_iap_result);
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store answers whether the item is owned after the request.
                if (InAppBilling.purchase(IAPCheck.SKU_NO_ADS)) {
                    IAPCheck.noAds = true;
                    txtResult.setText(R.string.iap_owned);
                } else {
                    txtResult.setText(R.string.iap_not_owned);
                }
            }
        });
    }
}
