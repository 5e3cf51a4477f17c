/*
 * Keeps a local SQLite record of smart-switch modules and related data, and can export the main
 * tables as JSON. The record covers each module's switch names and icons, switches with
 * notifications on, named favourites with their saved switch states, and a MAC-to-IP table.
 * Modules are keyed by Mac_ID, and that text links rows in Module_Details, Favourites_Details and
 * Notification_Details back to a Modules row. Writers such as Add_Main_Module, IPTABLE_DATABASE
 * and create_Favourites_Details first call a matching count method, then pick update or insert.
 * Switch rows use IDs of the form "Switch" plus a 1-based number, and several readers rebuild
 * those IDs from cursor position, so a module's switches are expected as Switch1..SwitchN.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Class;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tormerel.cheriandannyjoseph.candelaautomation.Model.FavouritesModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.MainModuleModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.FavouritesSelectionModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.RoutineSwitchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database extends SQLiteOpenHelper {
    /**
     * Name of the SQLite file this helper opens; together with version 3 from the constructor it
     * decides whether onCreate or onUpgrade runs.
     */
    public static final String DATABASE_NAME = "CandelaDatabase";
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on every upgrade to version 3, whatever oldVersion is. The Model column is added only
        // to a Modules table without one. Fresh installs get Model from onCreate instead.
        Cursor columns = db.rawQuery("SELECT * FROM Modules LIMIT 0", null);
        // The LIMIT 0 query returns no rows but still reports the table's column names, so
        // getColumnIndex gives -1 exactly when Model is missing.
        if (columns.getColumnIndex("Model") < 0)
            db.execSQL("ALTER TABLE Modules Add Model text");
        columns.close();
        // onCreate does not create IPTABLE, so on a fresh install only update() creates it; IF NOT
        // EXISTS lets this statement run again without error.
        db.execSQL("CREATE TABLE IF NOT EXISTS IPTABLE( id INTEGER PRIMARY KEY autoincrement,MACID Text,IPADDRESS Text)");
        Log.d("Data Base", "Update Successful");
    }
    /**
     * Upserts the IP for a MAC. IPTABLE has no unique constraint on MACID, so
     * ret_IPTABLE_DATABASE_Count decides between updating every row with that MACID and inserting
     * a first one.
     */
    public void IPTABLE_DATABASE(String MACID,String IPADDRESS)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        int count = ret_IPTABLE_DATABASE_Count(MACID);
        if(count>0)
        {
            ContentValues cv = new ContentValues();
            cv.put("MACID", MACID);
            cv.put("IPADDRESS", IPADDRESS);

            db.update("IPTABLE", cv, "MACID=?", new String[]{String.valueOf(MACID)});
        }
        else
        {
            ContentValues cv = new ContentValues();
            cv.put("MACID", MACID);
            cv.put("IPADDRESS", IPADDRESS);

            db.insert("IPTABLE",null,cv);

        }
        db.close();
    }
    /**
     * A null where clause makes delete match every row, so the whole IPTABLE is emptied.
     */
    public void del_ret_IPTABLE_DATABASE()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("IPTABLE",null,null);
        Log.d("Data Base", "IPTABLE deleted Successful");
    }
    /**
     * Returns how many IPTABLE rows carry this MACID; IPTABLE_DATABASE treats any value above zero
     * as an existing entry to update.
     */
    public int ret_IPTABLE_DATABASE_Count(String Mac_ID)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("SELECT * FROM IPTABLE where MACID =?",new String[]{String.valueOf(Mac_ID)});
        return cusor.getCount();
    }
    /**
     * Looks the IP up in Modules, not IPTABLE. When nothing matches, moveToFirst leaves the cursor
     * without a current row and getString fails, so the IP must already be stored in Modules.
     */
    public String get_MAC_ID_IPTABLE_DATABASE(String IP_Address)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("SELECT Mac_ID FROM Modules where IP_Address =?",new String[]{String.valueOf(IP_Address)});
        cusor.moveToFirst();
        String MacID = cusor.getString(cusor.getColumnIndex("Mac_ID")).toString();
        db.close();
        return MacID;
    }
    /**
     * Reads IPADDRESS from the first IPTABLE row for the MAC; a MAC never stored through
     * IPTABLE_DATABASE gives an empty cursor and getString fails.
     */
    public String get_ip_IPTABLE_DATABASE(String MACID)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("SELECT IPADDRESS FROM IPTABLE where MACID =?",new String[]{String.valueOf(MACID)});
        cusor.moveToFirst();
        String IP = cusor.getString(cusor.getColumnIndex("IPADDRESS")).toString();
        db.close();
        return IP;
    }
    /**
     * Version 3 here makes SQLiteOpenHelper call onUpgrade on any existing database file created
     * at a lower version.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, 3);
    }
    /**
     * Creates IPTABLE on demand; on a fresh install it must run before any IPTABLE method, since
     * neither onCreate nor onUpgrade runs the create there.
     */
    public void  update()
    {

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS IPTABLE( id INTEGER PRIMARY KEY autoincrement,MACID Text,IPADDRESS Text)");
        Log.d("Data Base", "Update Successful");

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Mac_ID and IP_Address are both UNIQUE. An insert that reuses an IP held by another MAC
        // is rejected, and SQLiteDatabase.insert then returns -1 instead of throwing.
        db.execSQL("CREATE TABLE IF NOT EXISTS Modules (id INTEGER PRIMARY KEY autoincrement,Mac_ID text NOT NULL UNIQUE,IP_Address text NOT NULL UNIQUE,Module_Name Text,module_type text,Icon text,Model text)");


        // One row per switch per module, tied to Modules only by the Mac_ID text; Switch_ID holds
        // values like "Switch1" and there are no uniqueness constraints.
        db.execSQL("CREATE TABLE IF NOT EXISTS Module_Details (id INTEGER PRIMARY KEY autoincrement,Mac_ID TEXT,Switch_ID TEXT,Switch_Name Text, Switch_Icon TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS Favourites (id INTEGER PRIMARY KEY autoincrement,Favourites_Name Text NOT NULL UNIQUE)");

        // One row per favourite and module; Sequence is a string of '1'/'0' characters that
        // Display_Fav_Module_Wise decodes into selected and on/off flags.
        db.execSQL("CREATE TABLE IF NOT EXISTS Favourites_Details (id INTEGER PRIMARY KEY autoincrement,Favourites_Name Text NOT NULL,MAC_ID Text NOT NULL,Sequence Text NOT NULL)");

        // A row here means notifications are on for one switch; Get_Switch_Notification only tests
        // whether such a row exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS Notification_Details (id INTEGER PRIMARY KEY autoincrement,Mac_ID Text NOT NULL,Room_Name Text NOT NULL,Switch_ID Text NOT NULL,SwitchName Text NOT NULL)");

        db.execSQL("CREATE TABLE IF NOT EXISTS Local_Network (id INTEGER PRIMARY KEY autoincrement,Service_ID Text NOT NULL,IP_Address Text NOT NULL,Network_Type Text NOT NULL)");
    }
    public void check_for_internal_nwtwork(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("SELECT * FROM Modules",null);
        cusor.moveToFirst();
        for(int x=0;x<cusor.getCount();x++)
        {

           String IP_Address=cusor.getString(cusor.getColumnIndex("IP_Address")).toString();
            cusor.moveToNext();

        }
    }

    /**
     * Upserts a module by Mac_ID. Module_Name is set to the IP address, so a new module shows its
     * IP until UpDate_ModuleName renames it, and re-adding an existing MAC resets its name to the
     * IP again. Icon is never written here.
     */
    public void Add_Main_Module(String Mac_ID, String IP_Address, String module_type,String Model)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        int count = ret_Main_Module_Count(Mac_ID);

        ContentValues cv = new ContentValues();
        cv.put("Mac_ID", Mac_ID);
        cv.put("IP_Address", IP_Address);
        cv.put("module_type", module_type);
        cv.put("Module_Name",IP_Address);
        cv.put("Model",Model);
        if(count>0) {
            db.update("Modules", cv, "Mac_ID=?", new String[]{String.valueOf(Mac_ID)});
        }
        else {
            db.insert("Modules", null, cv);
        }
    }
    /**
     * Inserts one switch row whose ID and default name are both "Switch" plus the number, e.g. 2
     * gives "Switch2". The icon is the literal text "null", which Get_Switch_Icon turns into
     * "Null". There is no duplicate check, so two calls with the same number add two rows.
     */
    public void Add_Module_wise(String Mac_ID, int Switch_ID)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Mac_ID", Mac_ID);
        cv.put("Switch_ID", "Switch"+Integer.toString(Switch_ID));
        cv.put("Switch_Name", "Switch"+Integer.toString(Switch_ID));
        cv.put("Switch_Icon","null");

        db.insert("Module_Details",null, cv);
    }
    /**
     * Because Mac_ID is UNIQUE in Modules, the result is 0 or 1; Add_Main_Module uses it to choose
     * update or insert.
     */
    public int ret_Main_Module_Count(String Mac_ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cusor = db.rawQuery("SELECT * FROM Modules where Mac_ID =?", new String[]{String.valueOf(Mac_ID)});
        return cusor.getCount();
    }

    /**
     * Builds one MainModuleModel per Modules row. A NULL Icon column becomes the string "Null",
     * matching the placeholder the switch readers return.
     */
    public   ArrayList<MainModuleModel> GetMaIC_ID()
    {
        SQLiteDatabase db=this.getReadableDatabase();
        ArrayList<MainModuleModel> MACID =new ArrayList<MainModuleModel>();
        String MAC_ID;
        String IP_Address;
        String Module_Type;
        String Module_Name;
        String Icon;

        Cursor cusor=db.rawQuery("select * from Modules",null);
        // moveToFirst followed by a loop bounded by getCount with moveToNext visits each row once;
        // with no rows the loop body never runs and an empty list is returned.
        cusor.moveToFirst();
        for(int x=0;x<cusor.getCount();x++)
        {
            MAC_ID=cusor.getString(cusor.getColumnIndex("Mac_ID")).toString();
            IP_Address=cusor.getString(cusor.getColumnIndex("IP_Address")).toString();
            Module_Type=cusor.getString(cusor.getColumnIndex("module_type")).toString();
            Module_Name=cusor.getString(cusor.getColumnIndex("Module_Name")).toString();
            if(cusor.getString(cusor.getColumnIndex("Icon"))==null)
            {
                Icon="Null";
            }
            else
            {
                Icon=cusor.getString(cusor.getColumnIndex("Icon")).toString();
            }
            MainModuleModel LoadData=new MainModuleModel(MAC_ID,IP_Address,Module_Type,Module_Name,Icon);

            MACID.add(LoadData);
            cusor.moveToNext();
        }
        db.close();
        return MACID;
    }
    /**
     * Only Module_Name really changes; Mac_ID is written back with the same value it is matched
     * on.
     */
    public void UpDate_ModuleName(String MAC_ID,String RoomName)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Mac_ID", MAC_ID);
        cv.put("Module_Name", RoomName);

        db.update("Modules", cv, "Mac_ID=?", new String[]{String.valueOf(MAC_ID)});
        db.close();
    }
    /**
     * Matches on both Mac_ID and the full "SwitchN" ID, so exactly the rows for that one switch
     * get the new name and icon.
     */
    public void UpDate_SwitchDetails(String MAC_ID,String SwitchID,String SwitchName,String SwitchIcon)
    {
        SQLiteDatabase db=this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Switch_Name", SwitchName);
        cv.put("Switch_Icon", SwitchIcon);


        db.update("Module_Details",cv,"Mac_ID=? and Switch_ID=?",new String[]{String.valueOf(MAC_ID),String.valueOf(SwitchID)});

        db.close();
    }

    /**
     * Returns the module's display name, which is its IP address until renamed. The MAC must exist
     * in Modules, or reading the empty cursor fails.
     */
    public String Get_Room_Name(String MAC_ID)
    {
        String RoomName;
        SQLiteDatabase db=this.getReadableDatabase();
        ArrayList<MainModuleModel> MACID =new ArrayList<MainModuleModel>();
        Cursor cusor=db.rawQuery("select * from Modules where Mac_ID=?",new String[]{String.valueOf(MAC_ID)});
        cusor.moveToFirst();
        RoomName=cusor.getString(cusor.getColumnIndex("Module_Name")).toString();
        db.close();
        return RoomName;
    }
    /**
     * Switch_ID must be the full stored text such as "Switch3", not the bare number.
     */
    public String Get_Switch_Name(String MAC_ID,String Switch_ID)
    {
        String SwitchName;
        SQLiteDatabase db=this.getReadableDatabase();

        Cursor cusor=db.rawQuery("select * from Module_Details where Mac_ID=? and Switch_ID =?",new String[]{String.valueOf(MAC_ID),String.valueOf(Switch_ID)});

        cusor.moveToFirst();
        SwitchName=cusor.getString(cusor.getColumnIndex("Switch_Name")).toString();
        db.close();
        return SwitchName;
    }
    /**
     * Compares the stored text against "null", the placeholder written by Add_Module_wise, and
     * returns "Null" in that case so callers see the same missing-icon marker as elsewhere.
     */
    public String Get_Switch_Icon(String MAC_ID,String Switch_ID)
    {
        String SwitchIcon;
        SQLiteDatabase db=this.getReadableDatabase();

        Cursor cusor=db.rawQuery("select * from Module_Details where Mac_ID=? and Switch_ID =?",new String[]{String.valueOf(MAC_ID),String.valueOf(Switch_ID)});

        cusor.moveToFirst();
        if(cusor.getString(cusor.getColumnIndex("Switch_Icon")).equals("null"))
        {
            SwitchIcon="Null";
        }
        else
        {
            SwitchIcon=cusor.getString(cusor.getColumnIndex("Switch_Icon")).toString();
        }
        db.close();
        return SwitchIcon;
    }
    /**
     * Same lookup as Get_MAC_ID, but with no empty-result check, so the IP has to be present in
     * Modules.
     */
    public String Get_MAC_ID_From_IP_Address(String IPAddress)
    {
        String MAC_ID;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("select * from Modules where IP_Address=?",new String[]{String.valueOf(IPAddress)});
        cusor.moveToFirst();
        MAC_ID=cusor.getString(cusor.getColumnIndex("Mac_ID")).toString();
        db.close();
        return MAC_ID;
    }
    /**
     * The number of Module_Details rows for the MAC is the module's switch count, the same value
     * ret_Module_count returns.
     */
    public Integer Get_Switch_Count(String MAC_ID)
    {

        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("select * from Module_Details where Mac_ID=?",new String[]{String.valueOf(MAC_ID)});
        cusor.moveToFirst();
        db.close();
        return cusor.getCount();
    }
    /**
     * Expects the full "SwitchN" ID, whereas Add_Notification and Delete_Notification take the
     * bare number and prepend "Switch" themselves.
     */
    public Boolean Get_Switch_Notification(String MAC_ID, String Switch_ID)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("select * from Notification_Details where Mac_ID=? and Switch_ID =?",new String[]{String.valueOf(MAC_ID),String.valueOf(Switch_ID)});
        cusor.moveToFirst();
        db.close();
        if(cusor.getCount()==0)
        {
            return  false;
        }
        else
        {
            return  true;
        }
    }
    /**
     * Inserts without checking for an existing row, so repeated calls for one switch add duplicate
     * rows; Delete_Notification's where clause removes all of them at once.
     */
    public void Add_Notification(String MAC_ID, String Room_Name, String Switch_ID, String SwitchName)
    {
        SQLiteDatabase db=this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Mac_ID", MAC_ID);
        cv.put("Room_Name", Room_Name);
        cv.put("Switch_ID", "Switch"+Switch_ID);
        cv.put("SwitchName", SwitchName);


        db.insert("Notification_Details",null,cv);
        db.close();
    }
    public void Delete_Notification(String MAC_ID,String Switch_ID)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("Notification_Details", "Mac_ID=? and Switch_ID=?", new String[]{MAC_ID,"Switch"+Switch_ID});
        db.close();
    }

    /**
     * One FavouritesModel per Favourites row, carrying only the name; an empty table yields an
     * empty list.
     */
    public ArrayList<FavouritesModel> Fav_Model()
    {
        SQLiteDatabase db=this.getReadableDatabase();

        ArrayList<FavouritesModel> Fav_Wise=new ArrayList<FavouritesModel>();

        String Favourites_Name;
        Cursor cusor=db.rawQuery("select * from Favourites",null);
        cusor.moveToFirst();

        for(int x=0;x<cusor.getCount();x++)
        {
            Favourites_Name=cusor.getString(cusor.getColumnIndex("Favourites_Name")).toString();

            Fav_Wise.add(new FavouritesModel(Favourites_Name));
            cusor.moveToNext();
        }
        db.close();
        return Fav_Wise;
    }

    /**
     * Collects every Mac_ID string from Modules in cursor order, as a raw List.
     */
    public List ret_all_MAC_ID()
    {

        List MAC_ID= new ArrayList();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("select * from Modules",null);
        cusor.moveToFirst();
        for(int x=0;x<cusor.getCount();x++)
        {
            MAC_ID.add(cusor.getString(cusor.getColumnIndex("Mac_ID")).toString());
            cusor.moveToNext();
        }
        db.close();
        return MAC_ID;
    }

    /**
     * Returns the saved state string for this favourite and module, or null when no
     * Favourites_Details row exists for the pair.
     */
    public String fav_sequence(String Fav_Name, String Mac_ID)
    {
        SQLiteDatabase db=this.getReadableDatabase();

        String Sequence=null;
        Cursor cusor=db.rawQuery("SELECT * FROM Favourites_Details where Favourites_Name =? and MAC_ID=?",new String[]{String.valueOf(Fav_Name),String.valueOf(Mac_ID)});
        if(cusor.getCount()>0)
        {
            cusor.moveToFirst();
            Sequence=cusor.getString(cusor.getColumnIndex("Sequence")).toString();
        }
        return  Sequence;
    }
    /**
     * Reads the IP from Modules rather than IPTABLE and returns null for an unknown MAC instead of
     * failing.
     */
    public String Get_IP_Address(String MAC_ID)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        String IP_Address=null;
        Cursor cusor=db.rawQuery("SELECT * FROM Modules where Mac_ID =?",new String[]{String.valueOf(MAC_ID)});
        if(cusor.getCount()>0)
        {
            cusor.moveToFirst();
            IP_Address=cusor.getString(cusor.getColumnIndex("IP_Address")).toString();
        }
        return  IP_Address;
    }

    /**
     * Favourites_Name is UNIQUE, so reusing a name makes insert fail and return -1 without adding
     * a second favourite.
     */
    public void Create_fav(String fav_name)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Favourites_Name", fav_name);
        db.insert("Favourites", null, cv);
        db.close();

    }
    /**
     * Produces one selection row per switch of the module, setting Checked to "TRUE"/"FALSE" and
     * Switch to "ON"/"OFF" from the favourite's saved Sequence. With no saved row, both fields
     * stay empty strings.
     */
    public ArrayList<FavouritesSelectionModel> Display_Fav_Module_Wise(String MAC_ID,String Fav_Name)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        ArrayList<FavouritesSelectionModel> Module_List=new ArrayList<FavouritesSelectionModel>();
        String Checked="";
        String Switch="";
        String Icon;
        Cursor cusor=db.rawQuery("select * from Module_Details where Mac_ID =?",new String[]{String.valueOf(MAC_ID)});
        cusor.moveToFirst();
        // Filtering on Mac_ID works against the MAC_ID column because SQLite treats column names
        // case-insensitively.
        Cursor sequence=db.rawQuery("select * from Favourites_Details where Mac_ID =? and Favourites_Name = ?",new String[]{String.valueOf(MAC_ID),String.valueOf(Fav_Name)});
        String Sequence="";
        if(sequence.getCount()>0) {
            sequence.moveToFirst();

            Sequence = sequence.getString(sequence.getColumnIndex("Sequence")).toString();
        }
        // The sequence holds one "selected" flag per switch followed by one on/off flag per switch
        for(int x=0;x<cusor.getCount();x++)
        {
            Checked="";
            Switch="";
            if(Sequence!="")
            {
                Log.d("Sequ",Character.toString(Sequence.charAt(x)));
                if(Character.toString(Sequence.charAt(x)).equals("1"))
                {
                    Checked="TRUE";
                }
                else
                {
                    Checked="FALSE";
                }

                // With n switches, the on/off flag for switch x sits at index n+x. Example: 3
                // switches and "101110" give x=0 index 0 '1' and index 3 '1' (TRUE, ON); x=1 index
                // 1 '0' and index 4 '1' (FALSE, ON); x=2 index 2 '1' and index 5 '0' (TRUE, OFF).
                // The Sequence therefore needs at least 2×n characters.
                if(Character.toString(Sequence.charAt(cusor.getCount()+x)).equals("1"))
                {
                    Switch="ON";
                }
                else
                {
                    Switch="OFF";

                }
            }



            if(cusor.getString(cusor.getColumnIndex("Switch_Icon"))==null)
            {
                Icon="Null";
            }
            else
            {
                Icon=cusor.getString(cusor.getColumnIndex("Switch_Icon")).toString();
            }

            // The switch ID is rebuilt as "Switch"+(x+1) from the row position rather than read
            // from Switch_ID, so it matches only when the x-th row is SwitchN with N = x+1.
            Module_List.add((new FavouritesSelectionModel(MAC_ID,"Switch"+Integer.toString(x+1),Switch,Icon,Checked)));
            cusor.moveToNext();
        }
        db.close();


        return  Module_List;
    }
    /**
     * Upserts the state string for one favourite and module; Favourites_Details_Count selects
     * insert when no row exists, otherwise it updates the matching row.
     */
    public void create_Favourites_Details(String Favourites_Name,String MAC_ID,String Sequence)
    {
        SQLiteDatabase db=this.getWritableDatabase();

        int count=Favourites_Details_Count(Favourites_Name,MAC_ID);
        if(count==0)
        {
            ContentValues cv = new ContentValues();

            cv.put("Favourites_Name",Favourites_Name);
            cv.put("MAC_ID",MAC_ID);
            cv.put("Sequence",Sequence);

            db.insert("Favourites_Details",null,cv);
        }
        else
        {
            ContentValues cv = new ContentValues();

            cv.put("Favourites_Name",Favourites_Name);
            cv.put("MAC_ID",MAC_ID);
            cv.put("Sequence",Sequence);

            db.update("Favourites_Details",cv,"Favourites_Name =? and Mac_ID =?",new String[]{String.valueOf(Favourites_Name),String.valueOf(MAC_ID)});
        }
        db.close();
    }
    /**
     * Number of Favourites_Details rows for the name and MAC pair; create_Favourites_Details
     * inserts only when this is zero.
     */
    public int Favourites_Details_Count(String Fav_Name,String MAC_ID)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("SELECT * FROM Favourites_Details where Favourites_Name =? and MAC_ID = ?",new String[]{String.valueOf(Fav_Name),String.valueOf(MAC_ID)});
        return cusor.getCount();
    }

    /**
     * Counts the module's switch rows, the same value Get_Switch_Count returns.
     */
    public int ret_Module_count(String Mac_ID)
    {
        SQLiteDatabase db=this.getReadableDatabase();

        Cursor cusor=db.rawQuery("SELECT * FROM Module_Details where Mac_ID =?",new String[]{String.valueOf(Mac_ID)});
        return cusor.getCount();
    }

    /**
     * Returns the Mac_ID for an IP in Modules, or null when no module has that IP.
     */
    public String Get_MAC_ID(String IP)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        String BARE_MAC_ID=null;
        Cursor cusor=db.rawQuery("SELECT * FROM Modules where IP_Address =?",new String[]{String.valueOf(IP)});
        if(cusor.getCount()>0)
        {
            cusor.moveToFirst();
            BARE_MAC_ID=cusor.getString(cusor.getColumnIndex("Mac_ID")).toString();
        }
        return BARE_MAC_ID;

    }

    /**
     * Builds one RoutineSwitchModel per switch, each starting as "OFF" and "FALSE". The name comes
     * from a separate Get_Switch_Name query on "Switch"+(x+1), so position x must correspond to
     * that stored ID.
     */
    public ArrayList<RoutineSwitchModel> GetRoutineSwitchMode(String MAC_ID)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        ArrayList<RoutineSwitchModel> SwitchModel=new ArrayList<RoutineSwitchModel>();
        String Icon;

        Cursor cusor=db.rawQuery("select * from Module_Details where Mac_ID =?",new String[]{String.valueOf(MAC_ID)});
        cusor.moveToFirst();

        for(int x=0;x<cusor.getCount();x++)
        {
            if(cusor.getString(cusor.getColumnIndex("Switch_Icon"))==null)
            {
                Icon="Null";
            }
            else
            {
                Icon=cusor.getString(cusor.getColumnIndex("Switch_Icon")).toString();
            }

            String SwitchName=Get_Switch_Name(MAC_ID,"Switch"+Integer.toString(x+1));
            SwitchModel.add(new RoutineSwitchModel("OFF","FALSE","Switch"+Integer.toString(x+1),SwitchName,Icon));
            cusor.moveToNext();
        }
        db.close();

        return SwitchModel;
    }
    /**
     * Returns 1 only when the favourite row and at least one detail row were both deleted. A
     * favourite made by Create_fav with no saved details is still removed, but the result is 0.
     */
    public Integer Delete_Fav(String Favourites_Name)
    {

        SQLiteDatabase db=this.getWritableDatabase();

        int i = db.delete("Favourites", "Favourites_Name=?", new String[]{Favourites_Name});
        int j = db.delete("Favourites_Details", "Favourites_Name=?", new String[]{Favourites_Name});

        int ret = 0 ;

        if(i>0 && j>0)
        {
            ret= 1;
        }
        else {
            ret = 0;
        }
        db.close();
        return ret ;
    }

    /**
     * Total number of registered modules, read from the cursor's row count.
     */
    public int Module_Count()
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cusor=db.rawQuery("SELECT * FROM Modules",null);
        int count=cusor.getCount();
        db.close();

        return count;
    }

    /**
     * Deletes the module and every row keyed by its MAC in Module_Details, Favourites_Details and
     * Notification_Details. IPTABLE is not touched, so its MAC-to-IP entry stays.
     */
    public void delete_Module(String MacID)
    {

        SQLiteDatabase db=this.getWritableDatabase();

        db.delete("Modules","Mac_ID=?",new String[]{MacID});
        db.delete("Module_Details", "Mac_ID=?", new String[]{MacID});
        db.delete("Favourites_Details", "MAC_ID=?", new String[]{MacID});
        db.delete("Notification_Details","Mac_ID=?",new String[]{MacID});
        db.close();
    }


    /**
     * Gathers Modules, Module_Details, Favourites and Favourites_Details into one JSONObject under
     * the keys "Module", "Module_Details", "Favourites" and "Favourites_Details". IPTABLE,
     * Notification_Details and the Model and Icon columns are not exported. A JSONException while
     * building an item is printed, and that item is left out.
     */
    public JSONObject upload()
    {
        SQLiteDatabase db=this.getReadableDatabase();
        String MAC_ID;
        String IP_Address;
        String Module_Type;
        String Module_Name;

        JSONObject json=new JSONObject();

        //Module
        Cursor cusor=db.rawQuery("SELECT * FROM Modules",null);
        cusor.moveToFirst();
        JSONArray array=new JSONArray();
        JSONObject object=new JSONObject();
        for(int x=0;x<cusor.getCount();x++)
        {
            MAC_ID=cusor.getString(cusor.getColumnIndex("Mac_ID")).toString();
            IP_Address=cusor.getString(cusor.getColumnIndex("IP_Address")).toString();
            Module_Type=cusor.getString(cusor.getColumnIndex("module_type")).toString();
            Module_Name=cusor.getString(cusor.getColumnIndex("Module_Name")).toString();
            // The cursor advances before the JSON is built because the row's values are already
            // copied into locals.
            cusor.moveToNext();

            try {
                JSONObject item = new JSONObject();

                item.put("Mac_ID",MAC_ID);
                item.put("IP_Address",IP_Address);
                // The output key is "Module_Type" even though the column is module_type; whatever
                // reads this JSON must use the output spelling.
                item.put("Module_Type",Module_Type);
                item.put("Module_Name",Module_Name);

                array.put(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        try {
            json.put("Module", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        ////Module Details


        String SwitchID;
        String SwitchName;
        String SwitchIcon;

        cusor=db.rawQuery("SELECT * FROM Module_Details",null);
        cusor.moveToFirst();
        JSONArray array1=new JSONArray();
        for(int x=0;x<cusor.getCount();x++)
        {
            MAC_ID=cusor.getString(cusor.getColumnIndex("Mac_ID")).toString();
            SwitchID=cusor.getString(cusor.getColumnIndex("Switch_ID")).toString();
            SwitchName=cusor.getString(cusor.getColumnIndex("Switch_Name")).toString();
            SwitchIcon=cusor.getString(cusor.getColumnIndex("Switch_Icon")).toString();
            cusor.moveToNext();

            try {
                JSONObject item = new JSONObject();

                // Module_Details items use the key "MACID", Module items "Mac_ID" and
                // Favourites_Details items "MAC_ID"; consumers must match each spelling.
                item.put("MACID",MAC_ID);
                item.put("Switch_ID",SwitchID);
                item.put("Switch_Name",SwitchName);
                item.put("Switch_Icon",SwitchIcon);


                array1.put(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        try {
            json.put("Module_Details", array1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ////Favourites


        String Favourites_Name;


        cusor=db.rawQuery("SELECT * FROM Favourites",null);
        cusor.moveToFirst();
        JSONArray Favourites_array=new JSONArray();
        for(int x=0;x<cusor.getCount();x++)
        {
            Favourites_Name=cusor.getString(cusor.getColumnIndex("Favourites_Name")).toString();

            try {
                JSONObject item = new JSONObject();

                item.put("Favourites_Name",Favourites_Name);
                Favourites_array.put(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            cusor.moveToNext();
        }

        try {
            json.put("Favourites", Favourites_array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Favourites_Details

        String Sequence;

        cusor=db.rawQuery("SELECT * FROM Favourites_Details",null);
        cusor.moveToFirst();
        JSONArray Favourites_Details=new JSONArray();
        for(int x=0;x<cusor.getCount();x++)
        {
            // Each detail item keeps its Sequence string unchanged, so the 2×n layout decoded by
            // Display_Fav_Module_Wise survives the export.
            Favourites_Name=cusor.getString(cusor.getColumnIndex("Favourites_Name")).toString();
            MAC_ID=cusor.getString(cusor.getColumnIndex("MAC_ID")).toString();
            Sequence=cusor.getString(cusor.getColumnIndex("Sequence")).toString();
            try {
                JSONObject item = new JSONObject();
                item.put("Favourites_Name",Favourites_Name);
                item.put("MAC_ID",MAC_ID);
                item.put("Sequence",Sequence);

                Favourites_Details.put(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            cusor.moveToNext();
        }
        try {
            json.put("Favourites_Details", Favourites_Details);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        db.close();
        return  json;

    }





}
