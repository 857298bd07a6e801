/*
 * Lists the saved favorite titles and, when one is tapped, looks up its URL and hands it back to
 * the caller as the RESULT_URL extra with RESULT_OK. MainActivity starts it with request code 90
 * and loads the returned URL.
 */
package com.garnetor.kafwebbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class FavoritesActivity extends AppCompatActivity {

    DbManager db;
    ListView lvFavor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        db = new DbManager(getApplicationContext());
        lvFavor = findViewById(R.id.listViewFavorites);
        ArrayList<String> lsFav = db.ReadFavorites();

        // With no favorites no adapter is set, so the list simply shows nothing.
        if (lsFav.size()>0){
            ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lsFav);
            lvFavor.setAdapter(ad);
        }
        lvFavor.setClickable(true);
        lvFavor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The item is the title string from ReadFavorites, and its URL is fetched afresh
                // from the database by that title.
                String tit = (String)arg0.getItemAtPosition(position);
                String sUrl = db.GetUrlFavorite(tit);
                // An empty URL means the title was not found, so the screen stays open and no
                // result is set.
                if (!sUrl.isEmpty()) {
                    Toast.makeText(getApplicationContext(), tit, Toast.LENGTH_LONG).show();
                    //valori di ritorno al parent-activity
                    Bundle conData = new Bundle();
                    conData.putString("RESULT_URL",sUrl);
                    Intent intent = new Intent();
                    intent.putExtras(conData);

                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

    }
}
