/*
 * Wraps the app's SQLite database, which holds a one-row settings table with the home page and
 * exit-confirmation flag, and a favorites table of title/URL pairs. Each activity builds its own
 * instance and calls these methods directly, and every method opens the database through the
 * helper and runs its query on the calling thread. Titles act as the key for favorites, but the
 * schema does not enforce uniqueness; only the count checks in WriteFavorite and
 * ImportFavoriteFromFile keep titles unique.
 */
package com.garnetor.kafwebbrowser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbManager extends SQLiteOpenHelper {

    private static final int DB_VERSIONE = 1;
    private static final String DB_NOME = "KAF_WB_DB";

    public DbManager(Context context) {
        super(context, DB_NOME, null, DB_VERSIONE);
    }

    /**
     * Runs only when the database file does not yet exist. It seeds the single settings row with a
     * default home page and 'S', which MainActivity reads as exit confirmation on because the
     * value contains no 'N'.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // TABELLA SETTINGS
        //
        String sql = "CREATE TABLE settings";
        sql = sql + "(homepage TEXT, exitConfirmation TEXT);";

        db.execSQL(sql);
        db.execSQL("INSERT INTO settings (homepage, exitConfirmation) VALUES ('https://www.google.com/', 'S')");

        // TABELLA PREFERITI
        //
        sql = "CREATE TABLE preferiti";
        sql = sql + "(titolo TEXT, url TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    // ----------------------------------
    // fine gestione del DB
    // ----------------------------------



    // ----------------------------------
    // gestione della tabella delle impostazioni
    // ----------------------------------

    public boolean WriteSettings(String sHomePage, String sExitConfirmation){
        // aggiorna la home page e la conferma di uscita
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no WHERE clause, so this updates every row, which is the single row seeded in
        // onCreate. String.valueOf turns a null argument into the text "null".
        db.execSQL("UPDATE settings SET homepage=?, exitConfirmation=?",
                new Object[]{String.valueOf(sHomePage), String.valueOf(sExitConfirmation)});

        return true;
    }

    public String[] ReadSettings(){
        // legge le impostazioni
        // restituisce un vettore di stringhe:
        // sRet[0]=homepage, sRet[1]=exitConfirmation
        String[] sRet = new String[]{"",""};

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT homepage, exitConfirmation FROM settings", null);
        // If the settings table has no row, both entries stay empty strings rather than null.
        if (c.moveToFirst()){
            sRet[0]=c.getString(0);     //homepage
            sRet[1]=c.getString(1);     //exitConfirmation
        }
        c.close();
        return sRet;
    }


    // ----------------------------------
    // gestione della tabella dei preferiti
    // ----------------------------------

    public String WriteFavorite(String tit, String lnk){
        // scrive un preferito, restituisce "OK" o il messaggio di Errore
        SQLiteDatabase db = this.getReadableDatabase();
        // If the title is already in the table, the insert is refused and the message is returned,
        // leaving the existing URL untouched.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM preferiti WHERE titolo=?", new String[]{String.valueOf(tit)});
        int tot = 0;
        if (c.moveToFirst()){
            tot = c.getInt(0);
        }
        c.close();
        String sRet = "OK";
        if (tot>0){
            sRet = "Favorite already present, please change the Title";
        } else {
            db.execSQL("INSERT INTO preferiti (titolo,url) VALUES (?,?)",
                    new Object[]{String.valueOf(tit), String.valueOf(lnk)});
        }
        return sRet;
    }

    /**
     * Unlike WriteFavorite, a clash on title overwrites that row's URL, so re-importing an
     * exported file updates entries instead of failing.
     */
    public void ImportFavoriteFromFile(String tit, String lnk){
        // Se non esiste questa riga la inserisce, altrimenti la aggiorna con i nuovi dati
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM preferiti WHERE titolo=?", new String[]{String.valueOf(tit)});
        int tot = 0;
        if (c.moveToFirst()){
            tot = c.getInt(0);
        }
        c.close();
        if (tot>0){
            db.execSQL("UPDATE preferiti SET url = ? WHERE titolo = ?",
                    new Object[]{String.valueOf(lnk), String.valueOf(tit)});
        } else {
            db.execSQL("INSERT INTO preferiti (titolo,url) VALUES (?,?)",
                    new Object[]{String.valueOf(tit), String.valueOf(lnk)});
        }
    }

    public ArrayList<String> ReadFavorites(){
        // restituisce l'elenco dei titoli dei preferiti
        ArrayList<String> lsRet = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Titles come back sorted, and that is the order in which FavoritesActivity lists them and
        // ExportFavoriteActivity writes them.
        Cursor c = db.rawQuery("SELECT titolo FROM preferiti ORDER BY titolo", null);
        while (c.moveToNext()){
            lsRet.add(c.getString(0));
        }
        c.close();
        return lsRet;
    }

    public String GetUrlFavorite(String tit){
        // dato il titolo di un preferito ne restituisce l'url corrispondente
        String sRet = "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the first matching row is read. An unknown title yields an empty string, which
        // FavoritesActivity treats as nothing to open.
        Cursor c = db.rawQuery("SELECT url FROM preferiti WHERE titolo=?", new String[]{String.valueOf(tit)});
        if (c.moveToFirst()){
            sRet = c.getString(0);
        }
        c.close();
        return sRet;
    }

    public boolean DeleteFavorite(String tit){
        // elimina un Preferito
        // restituisce Vero (tutto OK) o Falso (errore)
        boolean bRet = true;
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns false only if execSQL throws; deleting a title that is not present still returns
        // true.
        try{
            db.execSQL("DELETE FROM preferiti WHERE titolo=?", new Object[]{String.valueOf(tit)});
        }
        catch(Exception e){
            bRet = false;
        }
        return bRet;
    }





}//fine DBManager
