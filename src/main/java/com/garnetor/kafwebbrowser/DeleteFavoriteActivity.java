/*
 * Shows the stored favorite titles in a list and deletes the one the user taps. onCreate fills the
 * list once through MostraPreferiti and then installs a click listener. The listener passes the
 * tapped row's text to DbManager.DeleteFavorite, reports the outcome in a toast and calls
 * MostraPreferiti again, so the list is rebuilt from the database after every tap.
 */
package com.garnetor.kafwebbrowser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Lists favorite titles. A tap deletes that favorite and the list shows the rest.
 */
public class DeleteFavoriteActivity extends AppCompatActivity {

    DbManager db;
    ListView lvFavor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_favorite);

        // The DbManager field is created before MostraPreferiti runs, because that method reads
        // favorites through it.
        db = new DbManager(getApplicationContext());
        lvFavor = findViewById(R.id.listViewDelFavorites);
        MostraPreferiti();

        lvFavor.setClickable(true);
        lvFavor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The adapter holds only title strings, so the row's item is the title itself and
                // is used as the delete key.
                String tit = (String)arg0.getItemAtPosition(position);
                // DeleteFavorite returns false only when the delete raised an error.
                if (db.DeleteFavorite(tit)==true){
                    Toast.makeText(getApplicationContext(), tit + " deleted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Error deleting " + tit, Toast.LENGTH_SHORT).show();
                }
                // The list is refreshed whether or not the delete succeeded, so it always matches
                // what the database holds.
                MostraPreferiti();
            }
        });
    }

    private void MostraPreferiti(){
        // Read again after each delete, so the list shows only the favorites that are left.
        ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, db.ReadFavorites());
        lvFavor.setAdapter(ad);
    }
}
