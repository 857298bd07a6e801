/*
 * Hosts the browser, a WebView driven by toolbar buttons for back, forward, home, stop and reload,
 * plus an options menu that opens the favorite, settings and URL-entry screens. The home page and
 * exit-confirmation flag are read once from DbManager in onCreate and kept in fields, so later
 * changes to the settings table are seen only when this activity is created again.
 * FavoritesActivity is started for a result under code 90 and the URL it returns is loaded here,
 * while the other screens are started without a result. The back key and the Exit menu both use
 * the same confirmation flag.
 */
package com.garnetor.kafwebbrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    WebView wvBrowser;
    ImageButton btnBack;
    ImageButton btnForw;
    ImageButton btnHome;
    ImageButton btnFav;
    ImageButton btnStop;
    ImageButton btnReload;
    DbManager db;

    /**
     * Home page URL from the settings row, read only in onCreate.
     */
    String sHome;
    /**
     * True unless the stored exitConfirmation value contains 'N'.
     */
    boolean bExitConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = new DbManager(getApplicationContext());

        String[] st = db.ReadSettings();
        sHome = st[0];
        bExitConfirm = true;
        // Example: the seeded value 'S' keeps confirmation on and 'N' turns it off. Any stored
        // string containing a capital N turns it off, while a lowercase 'n' does not.
        if (st[1].contains("N")){
            bExitConfirm = false;
        }

        wvBrowser = findViewById(R.id.webView);
        wvBrowser.setWebViewClient(new WebViewClient());
        // JavaScript, zoom controls and file access are enabled. The plain WebViewClient keeps
        // link navigation inside this view rather than handing it to another app.
        wvBrowser.getSettings().setJavaScriptEnabled(true);
        wvBrowser.getSettings().setLoadsImagesAutomatically(true);
        wvBrowser.getSettings().setDisplayZoomControls(true);
        wvBrowser.getSettings().setBuiltInZoomControls(true);
        wvBrowser.getSettings().setSupportZoom(true);
        wvBrowser.getSettings().setAllowFileAccess(true);
        wvBrowser.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvBrowser.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        // After recreation, such as a rotation, the WebView's saved history is restored instead of
        // reloading the home page; on a fresh start the home page loads.
        if (savedInstanceState!=null){
            wvBrowser.restoreState(savedInstanceState);
        } else{
            wvBrowser.loadUrl(sHome);
        }

        btnBack = findViewById(R.id.imageButtonB);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and forward do nothing, not even the toast, when the history has no entry
                // in that direction.
                if (wvBrowser.canGoBack()){
                    Toast.makeText(getApplicationContext(),"Back",Toast.LENGTH_SHORT).show();
                    wvBrowser.goBack();
                }
            }
        });

        btnForw = findViewById(R.id.imageButtonF);
        btnForw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wvBrowser.canGoForward()){
                    Toast.makeText(getApplicationContext(),"Forward",Toast.LENGTH_SHORT).show();
                    wvBrowser.goForward();
                }
            }
        });

        btnHome = findViewById(R.id.imageButtonH);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"Home Page",Toast.LENGTH_SHORT).show();
                wvBrowser.loadUrl(sHome);
            }
        });

        btnFav = findViewById(R.id.imageButtonFav);
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(getApplicationContext(),FavoritesActivity.class);
                // Request code 90 ties this launch to the case in onActivityResult that loads the
                // chosen favorite.
                startActivityForResult(intent,90);
            }
        });

        btnStop = findViewById(R.id.imageButtonStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"Stop",Toast.LENGTH_SHORT).show();
                wvBrowser.stopLoading();
            }
        });

        btnReload = findViewById(R.id.imageButtonReload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"Reload",Toast.LENGTH_SHORT).show();
                wvBrowser.reload();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // With confirmation on, the dialog decides. Otherwise history is cleared and the activity
        // finishes at once, instead of the WebView going back a page.
        if (bExitConfirm){
            DialogExit();
        } else {
            wvBrowser.clearHistory();
            finish();
        }
    }

    /**
     * Builds the Yes/No exit dialog; only Yes clears history and finishes, while No just dismisses
     * the dialog.
     */
    private void DialogExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("EXIT");
        builder.setMessage("Are you sure?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                wvBrowser.clearHistory();
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // create dialog
        AlertDialog dialogExit = builder.create();
        dialogExit.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode: numero di richiesta; definito nella procedura chiamante (ad esempio 90 )
        // resultCode : risultato (se chiude normalmente = -1,
        //              chiude con il backbutton = 0)
        // Data : dati passati come oggetto Bundle

        switch (requestCode) {
            case 90: // Ritorno da FavoritesActivity
                // A chosen favorite returns RESULT_OK with RESULT_URL. Leaving the list with the
                // back key gives RESULT_CANCELED, so nothing is loaded.
                if (resultCode == RESULT_OK) {
                    String sResult = data.getExtras().getString("RESULT_URL");
                    wvBrowser.loadUrl(sResult);
                }
                break;
            default:
                // non fa niente
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's back/forward list into the bundle that onCreate and
        // onRestoreInstanceState later pass to restoreState.
        wvBrowser.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        wvBrowser.restoreState(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principale, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id){
            case R.id.Menu_AddFavorite:
                Intent addfav_intent = new Intent(getApplicationContext(), AddFavoriteActivity.class);
                // trasmette dati in piu con un oggetto bundle
                addfav_intent.putExtra("uurrll", wvBrowser.getUrl());
                startActivity(addfav_intent);
                break;
            case R.id.Menu_DelFavorite:
                startActivity(new Intent(getApplicationContext(), DeleteFavoriteActivity.class));
                break;
            case R.id.Menu_ExpFavorite:
                startActivity(new Intent(getApplicationContext(), ExportFavoriteActivity.class));
                break;
            case R.id.Menu_Goto:
                //ottieni URL di completamento (pagina)
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                // Setting Dialog Title
                alertDialog.setTitle("URL");
                // Setting Dialog Message
                alertDialog.setMessage("Go To URL :");
                final EditText input = new EditText(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                alertDialog.setView(input);
                // Prefilled with the scheme, with the cursor placed at its end (position 7) so the
                // user types the host straight after it.
                input.setText("http://");
                int pos = input.getText().toString().length();
                input.setSelection(pos);

                // Setting Positive "GO" Button
                alertDialog.setPositiveButton("GO",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        if (input.getText().toString().trim().isEmpty()==true){
                            dialog.cancel();
                        } else {
                            Toast.makeText(getApplicationContext(), input.getText().toString().trim(), Toast.LENGTH_SHORT).show();
                            wvBrowser.loadUrl(input.getText().toString().trim());
                        }
                    }
                });
                // Setting Negative "Back" Button
                alertDialog.setNegativeButton("Back",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
                break;
            case R.id.Menu_Settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
            case R.id.Menu_Exit:
                // Follows the same flag as the back key, but when confirmation is off it finishes
                // without clearing history.
                if (bExitConfirm){
                    DialogExit();
                } else {
                    finish();
                }
                break;
            default:
                //niente
        }
        return false;
    }


}  //fine Activity
