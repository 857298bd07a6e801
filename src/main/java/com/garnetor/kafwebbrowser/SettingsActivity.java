/*
 * Shows a settings screen that loads the stored home page and exit-confirmation flag from
 * DbManager into an edit box and a checkbox, and writes both back when the save button is pressed,
 * then closes. The flag is kept as a one-letter string, "S" when checked and "N" when not.
 */
package com.garnetor.kafwebbrowser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class SettingsActivity extends AppCompatActivity {

    DbManager db;
    EditText etHomePage;
    CheckBox ckExitConfirm;
    TextView tvVersione;
    ImageButton btOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        db = new DbManager(getApplicationContext());

        //Get Setting's values
        String valori[] = db.ReadSettings();

        // get reference to the views
        etHomePage = findViewById(R.id.editHomePage);
        etHomePage.setText(valori[0]);  // setta casella

        // get reference to the views
        ckExitConfirm = findViewById(R.id.checkBoxExitConfirmation);
        // Any stored value containing "N" unchecks the box, and every other value leaves it
        // checked.
        if (valori[1].contains("N")) { ckExitConfirm.setChecked(false); } else { ckExitConfirm.setChecked(true); }

        tvVersione = findViewById(R.id.textViewVersion);
        tvVersione.setText("   Version: " + "1.1");

        // OK Button
        btOK = findViewById(R.id.imageButtonSettingsSave);
        btOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String cHP = etHomePage.getText().toString();
                String cEC;

                // Checked is saved as "S" so that the contains("N") test on the next load restores
                // it as checked.
                if (ckExitConfirm.isChecked()) { cEC = "S"; } else { cEC = "N"; }

                // write a new value
                db.WriteSettings(cHP, cEC);

                // close current activity
                finish();
            }
        });
    }

}
