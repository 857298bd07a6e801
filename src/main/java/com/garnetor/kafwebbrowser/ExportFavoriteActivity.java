package com.garnetor.kafwebbrowser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ExportFavoriteActivity extends AppCompatActivity {
    DbManager db;

    EditText etExpFileName;
    Button btnExportFav;
    Button btnImportFav;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_favorite);

        db = new DbManager(getApplicationContext());
        etExpFileName = findViewById(R.id.editTextExpFileName);
        // Default name, with the cursor placed at the end for editing.
        etExpFileName.setText("KAF_favorites.txt");
        int pos = etExpFileName.getText().toString().length();
        etExpFileName.setSelection(pos);

        btnExportFav = findViewById(R.id.buttonExpFileFav);
        btnExportFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leading slash is harmless. File(parent, child) still resolves the name
                // inside KAF_WebBrowser.
                String val = "/" + etExpFileName.getText().toString();
                File fol = new File(Environment.getExternalStorageDirectory().toString() + "/KAF_WebBrowser");

                // The mkdir result is ignored. If the folder can't be created, the write below
                // fails and goes through the permission path.
                if (!fol.exists()){
                    fol.mkdir();
                }
                fol.setWritable(true);
                // Only success is reported here. Failures are reported inside CreaFilePreferiti.
                if (CreaFilePreferiti(fol,val)==true){
                    String msg="File " + val + " succesfully created";
                    Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnImportFav = findViewById(R.id.buttonImpFileFav);
        btnImportFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Samsung devices get their own picker action, others ACTION_GET_CONTENT. Both use
                // request code 50, handled in onActivityResult.
                if (android.os.Build.MANUFACTURER.trim().toLowerCase().contains("samsung")){
                    Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
                    intent.putExtra("CONTENT_TYPE", "*/*");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent, 50);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    startActivityForResult(intent,50);
                }

            }
        });

    }//fine onCreate

    /**
     * tipo 0 asks for write (code 98) and tipo 1 for read (code 99). These codes must match
     * onRequestPermissionsResult. When a rationale should be shown, nothing is requested and no
     * message appears.
     */
    private void richiediPermessi(int tipo){
        //0 per scrittura File, 1 per lettura File
        switch(tipo){
            case 0: //scrittura files
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},98);
                    }
                }
                break;
            case 1: //lettura files
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},99);
                    }
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 98 and 99 come from richiediPermessi.
        switch (requestCode) {
            case 98: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    // non ri chiama il metodo perche` non sa quale button deve essere usato!!
                    Toast.makeText(this,"Permission granted, click again on Export To Device",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    // non ri chiama il metodo perche` non sa quale button deve essere usato!!
                    Toast.makeText(this,"Permission granted, click again on Import",Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


    private Boolean CreaFilePreferiti(File ddir, String ffile){
        /*
        Se file gia' presente (con lo stesso nome, nella stessa dir) lo sovrascrive senza chiedere !!
        se creato correttamente restituisce TRUE, altrimenti FALSE
        ATTENZIONE: devono esserci i permessi esterni, sia per Lollipop che per Marshmallow

        I dati sono salvati nel file come :

        titoloFffurl§§§titoloFffurl§§§etc etc etc

        Fff è un separatore costituito da 3 caratteri U+00D8
        1.titolo
        2.Fff
        3.url
        4.§§§
        5.titolo
        6.Fff
        7.url
        8.§§§    etc, etc, etc

        */
        Boolean bRet = false;
        // With no favorites, no file is written or overwritten and false is returned.
        ArrayList<String> fav = db.ReadFavorites();
        if (fav.isEmpty()) {
            Toast.makeText(getApplicationContext(),"No Favorites, File not created",Toast.LENGTH_SHORT).show();
        } else {
            //costruisce una stringa con tutti i titoli e urls dei preferiti
            String data="";
            String sep="";
            for (int i=0; i<fav.size(); i++){
                // Example: A→u1 and B→u2 give "A" ØØØ "u1" §§§ "B" ØØØ "u2". sep is empty before
                // the first record, so there is no leading or trailing separator. A title or URL
                // that itself contains three Ø or three § splits differently on import.
                data = data + sep + fav.get(i) + "\u00D8\u00D8\u00D8" + db.GetUrlFavorite(fav.get(i));
                sep = "\u00A7\u00A7\u00A7";
            }

            File ff = new File(ddir,ffile);
            try {
                FileOutputStream fos = new FileOutputStream(ff);
                try {
                    // getBytes uses the platform default charset. The import reader also uses the
                    // default, so both sides agree on Ø and §.
                    fos.write(data.getBytes());
                    fos.close();
                    bRet = true;
                } catch (IOException ex) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                    // On API 23+ any write failure is treated as a missing permission: a
                    // permission request replaces the error toast. Older versions show the
                    // message.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                        //Android Marshmallow API 23
                        richiediPermessi(0);
                        bRet = false;
                    } else {
                        Toast.makeText(getApplicationContext(),"File Error: " + ex.getMessage(),Toast.LENGTH_SHORT).show();
                        bRet = false;
                    }
                }

            } catch (FileNotFoundException e) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    //Android Marshmallow API 23
                    richiediPermessi(0);
                    bRet = false;
                } else {
                    Toast.makeText(getApplicationContext(),"File Not Found",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    bRet = false;
                }
            }
        }

        return bRet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 50:
                try {
                    // A cancelled pick delivers null data. The exception it raises is caught
                    // below, so cancelling shows nothing.
                    String Fpath = data.getDataString();
                    if (ImportaFilePreferiti(Fpath)==true){
                        Toast.makeText(getApplicationContext(),"Favorites succesfully imported",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e){
                }
                break;
            default:
                //nothing
        }
    }


    private Boolean ImportaFilePreferiti(String fffile){
        Boolean bRet = true;

        //per impostare il corretto path del file
        String nf = fffile.replace("file:///","").replace("%20", " ");
                        //risolve il problema del %20 al posto degli spazi

        try {
            // A picker's content URI is opened through the content resolver, a file URI as a path.
            InputStream fis = fffile.startsWith("content:") ? getContentResolver().openInputStream(Uri.parse(fffile)) : new FileInputStream(new File(nf));
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line;

            // Export writes no line breaks, so an exported file is read as one line. Records
            // placed on separate lines by hand are split line by line.
            while ((line = br.readLine())!=null){
                //restituisce un vettore di elementi:
                String[] res = line.split("\u00A7\u00A7\u00A7");
                // Pieces without a separator, with an empty title or with an empty URL are
                // skipped. An existing title gets its URL replaced.
                for (int j=0; j<res.length; j++) {
                    String[] res2;
                    res2 = res[j].split("\u00D8\u00D8\u00D8");
                    //ad esempio:
                    //res2[0] = titolo
                    //res2[1] = url

                    if ((res2.length > 1) && (!res2[0].isEmpty()) && (!res2[1].isEmpty())) {
                        //il controllo res2.length>1 serve se a causa di un errato intervento nel file il split non trova nulla
                        //e restituisce un vettore di 1 elemento soltanto
                        db.ImportFavoriteFromFile(res2[0],res2[1]);
                    }
                }
            }
            br.close();
            isr.close();
            fis.close();

        } catch (FileNotFoundException fnfex) {
            Toast.makeText(getApplicationContext(), "File Not Found: " + fnfex.getMessage(), Toast.LENGTH_LONG).show();
            bRet = false;
        } catch (IOException ioex) {
            // Same rule as export: on API 23+ a failure triggers a read permission request instead
            // of a message.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                //Android Marshmallow API 23
                richiediPermessi(1);
                bRet = false;
            } else {
                Toast.makeText(getApplicationContext(), "IO Error: " + ioex.getMessage(), Toast.LENGTH_LONG).show();
                bRet = false;
            }
        } catch (Exception ex){
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                //Android Marshmallow API 23
                richiediPermessi(1);
                bRet = false;
            } else {
                Toast.makeText(getApplicationContext(), "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                bRet = false;
            }
        }
        // Also true when the file held no valid record.
        return bRet;
    }

}// fine Activity
