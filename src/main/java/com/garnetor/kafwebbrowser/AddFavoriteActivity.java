/*
 * Collects a title and URL for a new favorite, with the URL prefilled from the launching intent,
 * and stores them through DbManager.WriteFavorite. Empty fields or a title already in the table
 * keep the screen open with a toast; a successful insert closes it.
 */
package com.garnetor.kafwebbrowser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class AddFavoriteActivity extends AppCompatActivity {

    DbManager db;

    EditText etName;
    EditText etUrl;
    ImageButton btnSave;
    ImageButton btnExit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite);

        db = new DbManager(getApplicationContext());
        etName = findViewById(R.id.editTextAddFavName);
        etUrl = findViewById(R.id.editTextAddFavUrl);
        // Requires the intent extras to carry "uurrll"; MainActivity's add-favorite menu item puts
        // the WebView's current URL there.
        etUrl.setText(getIntent().getExtras().getString("uurrll"));
        btnSave = findViewById(R.id.imageButtonAddFavSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked after trimming, so a title of only spaces counts as empty,
                // but the untrimmed text is what gets saved.
                if (etName.getText().toString().trim().isEmpty()==true){
                    Toast.makeText(getApplicationContext(),"Specify a Title",Toast.LENGTH_SHORT).show();
                } else if (etUrl.getText().toString().trim().isEmpty()==true){
                    Toast.makeText(getApplicationContext(), "Specify an Url", Toast.LENGTH_SHORT).show();
                } else {
                    String err = db.WriteFavorite(etName.getText().toString(), etUrl.getText().toString());
                    // Any result other than OK is the duplicate-title message from WriteFavorite,
                    // shown as is.
                    if (err == "OK") {
                        finish(); //code che esce dall'activity
                    } else {
                        Toast.makeText(getApplicationContext(),err,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });




    }



}
